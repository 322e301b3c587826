/*
 * Declares the operations of a client that stores and fetches objects identified by a bucket name
 * and, in most overloads, an object name. Uploads come from a File or from an InputStream paired
 * with ObjectMetadata. Downloads either return an FDSObject or write into a destination File and
 * return its ObjectMetadata. Within each group, longer overloads append optional extras in a fixed
 * order: a list of UserParam, then a ProgressListener, then, for some downloads, a range flag.
 * Every method except cancelPutObject declares GalaxyFDSClientException.
 */
package com.xiaomi.infra.galaxy.fds.android;

import com.xiaomi.infra.galaxy.fds.android.exception.GalaxyFDSClientException;
import com.xiaomi.infra.galaxy.fds.android.model.FDSObject;
import com.xiaomi.infra.galaxy.fds.android.model.ObjectMetadata;
import com.xiaomi.infra.galaxy.fds.android.model.ProgressListener;
import com.xiaomi.infra.galaxy.fds.android.model.PutObjectResult;
import com.xiaomi.infra.galaxy.fds.android.model.UserParam;

import java.io.File;
import java.io.InputStream;
import java.util.List;

public interface GalaxyFDSClient {

  /**
   * File uploads; the next two overloads add user params and then a progress listener.
   */
  PutObjectResult putObject(String bucketName, String objectName, File file)
          throws GalaxyFDSClientException;

  PutObjectResult putObject(String bucketName, String objectName, File file,
                            List<UserParam> userParams) throws GalaxyFDSClientException;

  PutObjectResult putObject(String bucketName, String objectName, File file,
                            List<UserParam> userParams, ProgressListener progressListener) throws GalaxyFDSClientException;

  /**
   * Stream uploads take an ObjectMetadata alongside the stream, because a bare stream carries no
   * metadata of its own.
   */
  PutObjectResult putObject(String bucketName, String objectName, InputStream inputStream,
                            ObjectMetadata metadata) throws GalaxyFDSClientException;

  PutObjectResult putObject(String bucketName, String objectName, InputStream inputStream,
                            ObjectMetadata metadata, List<UserParam> userParams)
          throws GalaxyFDSClientException;

  PutObjectResult putObject(String bucketName, String objectName, InputStream inputStream,
                            ObjectMetadata metadata, List<UserParam> userParams,
                            ProgressListener progressListener) throws GalaxyFDSClientException;

  /**
   * Upload overloads from here to the last putObject take no object name, only the bucket.
   */
  PutObjectResult putObject(String bucketName, File file) throws GalaxyFDSClientException;

  PutObjectResult putObject(String bucketName, File file,
                            List<UserParam> userParams) throws GalaxyFDSClientException;

  PutObjectResult putObject(String bucketName, File file,
                            List<UserParam> userParams, ProgressListener progressListener) throws GalaxyFDSClientException;

  PutObjectResult putObject(String bucketName, InputStream inputStream,
                            ObjectMetadata metadata) throws GalaxyFDSClientException;

  PutObjectResult putObject(String bucketName, InputStream inputStream,
                            ObjectMetadata metadata, List<UserParam> userParams)
          throws GalaxyFDSClientException;

  PutObjectResult putObject(String bucketName, InputStream inputStream,
                            ObjectMetadata metadata, List<UserParam> userParams,
                            ProgressListener progressListener) throws GalaxyFDSClientException;

  /**
   * Downloads returning an FDSObject; the longer forms add a long, user params and a progress
   * listener.
   */
  FDSObject getObject(String bucketName, String objectName) throws GalaxyFDSClientException;

  FDSObject getObject(String bucketName, String objectName, long length, List<UserParam> userParams)
          throws GalaxyFDSClientException;

  FDSObject getObject(String bucketName, String objectName, long length, List<UserParam> userParams,
                      ProgressListener progressListener) throws GalaxyFDSClientException;

  /**
   * Same parameter types as the overload above plus a trailing boolean; here the long is named pos
   * and is paired with the isRange flag.
   */
  FDSObject getObject(String bucketName, String objectName, long pos, List<UserParam> userParams,
                      ProgressListener progressListener, boolean isRange) throws GalaxyFDSClientException;

  /**
   * Download form with no object name, only a bucket and a length.
   */
  FDSObject getObject(String bucketName, long length, List<UserParam> userParams,
                      ProgressListener progressListener) throws GalaxyFDSClientException;
  /**
   * Downloads into destinationFile return only ObjectMetadata rather than an FDSObject.
   */
  ObjectMetadata getObject(String bucketName, String objectName, File destinationFile) throws GalaxyFDSClientException;

  ObjectMetadata getObject(String bucketName, String objectName, File destinationFile,
                           List<UserParam> userParams) throws GalaxyFDSClientException;

  ObjectMetadata getObject(String bucketName, String objectName, File destinationFile,
                           List<UserParam> userParams, ProgressListener progressListener) throws GalaxyFDSClientException;

  /**
   * Adds a rangeDownload flag after the progress listener, like the FDSObject overload with
   * isRange.
   */
  ObjectMetadata getObject(String bucketName, String objectName, File destinationFile,
                           List<UserParam> userParams, ProgressListener progressListener, boolean rangeDownload) throws GalaxyFDSClientException;

  /**
   * Reports presence as a boolean instead of fetching the object.
   */
  boolean doesObjectExist(String bucketName, String objectName) throws GalaxyFDSClientException;

  /**
   * File download that names no object, mirroring the bucket-only upload forms.
   */
  ObjectMetadata getObject(String bucketName, File destinationFile,
                           List<UserParam> userParams, ProgressListener progressListener) throws GalaxyFDSClientException;

  /**
   * Takes no arguments and declares no checked exception, so it does not name which upload to
   * cancel.
   */
  void cancelPutObject();
}
