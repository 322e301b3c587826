/*
 * Builds an ffmpeg command line as a single string through chained setters. Each setter returns
 * the same object, and build reads whatever fields are set when it is called.
 */
package com.priberex.common.ffmpeg;

public class FFmpegCommand {
  /**
   * -1 marks a time as unset, and build leaves out the matching option while the value still
   * equals -1.
   */
  private float seekTime = -1.0f;
  private float duration = -1.0f;
  private String inputPath;
  private String outputPath;
  private int reserved1 = -1;
  private int reserved2 = -1;

  public FFmpegCommand setSeekTime(float seekTime) {
    this.seekTime = seekTime;
    return this;
  }

  public FFmpegCommand setInputPath(String inputPath) {
    this.inputPath = inputPath;
    return this;
  }

  public String build(){
    StringBuilder builder = new StringBuilder("ffmpeg ");
    if(inputPath != null){
      builder.append("-i ").append(inputPath).append(" ");
    }
    // Options follow in the order input, seek, duration. For example, input a.mp4, seek 2.5 and no
    // duration give "ffmpeg -i a.mp4 -ss 2.5 -c copy " followed by the output path.
    if(seekTime != -1.0f){
      builder.append("-ss ").append(seekTime).append(" ");
    }
    if(duration != -1.0f){
      builder.append("-t ").append(duration).append(" ");
    }
    // -c copy copies the streams without re-encoding them.
    builder.append("-c copy ")
        .append(outputPath);


    return builder.toString();
  }

  public FFmpegCommand setDuration(float duration) {
    this.duration = duration;
    return this;
  }

  public FFmpegCommand setOutputPath(String outputPath) {
    this.outputPath = outputPath;
    return this;
  }
}
