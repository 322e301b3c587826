/*
 * Reads values of one type from a Decoder through an output pipe that a subclass builds for the
 * decoder's output type. Calls go in this order: setDecoder(), prepare(), readValue() as often as
 * needed, then release().
 */
package com.briverex;

public abstract class ValueReader<Value> {
    
    public interface OutputPipe<Value> {

        void attach(Decoder decoder);
        
        Value getValue();

        void close();
    }
    
    private OutputPipe<Value> pipe;
    private Decoder decoder;
    
    protected abstract OutputPipe<Value> createOutputPipe(Decoder.Output outputType);
    
    public ValueReader<Value> prepare() {
        if(decoder == null) {
            throw new IllegalStateException("Called prepare before decoder is set.");
        }
        // The subclass picks the pipe from outputType, so Bitmap and Surface decoders can each get
        // a matching pipe.
        OutputPipe<Value> createdPipe = createOutputPipe(decoder.outputType);
        if(createdPipe == null) {
            throw new IllegalArgumentException("Created null decoderOutputPipe.");
        }
        // The pipe is stored before attach, so a later release() still closes it even if attach
        // throws.
        pipe = createdPipe;
        createdPipe.attach(decoder);
        return this;
    }
    
    public ValueReader<Value> setDecoder(Decoder decoder) {
        this.decoder = decoder;
        return this;
    }
    
    public Value readValue() {
        if(pipe == null) {
            throw new IllegalStateException("Called readValue before prepare().");
        }
        return pipe.getValue();
    }
    
    public void release() {
        // Does nothing if prepare was never called.
        if(pipe != null) {
            pipe.close();
        }
    }
}
