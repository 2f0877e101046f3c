/*
 * Lists, deletes and downloads media on a remote FTP device through the FTPManager singleton, and
 * can also list local files and pass them to the media scanner. Each public remote operation
 * chains callbacks: it connects, changes to the video or image directory, and then acts, and it
 * disconnects when the listing, delete or download step finishes or fails. Batch deletes and
 * downloads take items from the front of the caller's list and recurse from the completion
 * callback, so items run one at a time and the list shrinks as they finish. Downloads write to a
 * temp file beside dlPath, compare its length with the item's exact byte count, and then rename it
 * into place.
 */
package com.pelrevex.mediamanager;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.util.Log;

import com.quarato.tools.GpFileItem;
import com.pelrevex.common.BWCommonCallbacks;
import com.pelrevex.common.BWError;
import com.pelrevex.ftpmanager.FTPManager;
import com.pelrevex.ftpmanager.FTPManagerDataTransferListener;

import it.sauronsoftware.ftp4j.FTPFile;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MediaManager {

  private static final String TAG = "MediaManager";

  /**
   * Eagerly built single instance; the private constructor keeps it the only one, and getInstance
   * just returns it.
   */
  private static final MediaManager ourInstance = new MediaManager();

  public static MediaManager getInstance() {
    return ourInstance;
  }

  private MediaManager() {
  }

  /**
   * Connects, changes to the video directory and then lists it; a failure at any step goes
   * straight to onFailure and stops the chain.
   */
  public void getRemoteFileList(@NonNull final BWCommonCallbacks.BWCompletionCallbackWith<List<GpFileItem>> completionCallbackWith) {
    FTPManager.getInstance().connect(new BWCommonCallbacks.BWCompletionCallback() {
      @Override
      public void onResult(BWError error) {
        if (error != null) {
          completionCallbackWith.onFailure(error);
          return;
        }

        FTPManager.getInstance().changeToVideoDirectory(new BWCommonCallbacks.BWCompletionCallback() {
          @Override
          public void onResult(BWError error) {
            if (error != null) {
              completionCallbackWith.onFailure(error);
              return;
            }
            // Passes null as the extension, where the video and image variants pass ".avi" and
            // ".jpg"; the outer callback is simply forwarded.
            MediaManager.this.getRemoteFileList(null, new BWCommonCallbacks.BWCompletionCallbackWith<List<GpFileItem>>() {
              @Override
              public void onSuccess(List<GpFileItem> result) {
                completionCallbackWith.onSuccess(result);
              }

              @Override
              public void onFailure(BWError error) {
                completionCallbackWith.onFailure(error);
              }
            });
          }
        });
      }
    });
  }

  /**
   * Expects the caller to have opened the connection and set the working directory already; it
   * turns the listing into GpFileItem objects and closes the connection on both outcomes.
   */
  private void getRemoteFileList(final String exName, @NonNull final BWCommonCallbacks.BWCompletionCallbackWith<List<GpFileItem>> completionCallbackWith) {
    FTPManager.getInstance().listFiles(exName, new BWCommonCallbacks.BWCompletionCallbackWith<List<FTPFile>>() {
      @Override
      public void onSuccess(List<FTPFile> result) {
        // Disconnects as soon as the listing arrives, since nothing after this needs the server.
        FTPManager.getInstance().disconnect(true, null);

        List<GpFileItem> fileItems = new ArrayList<>();
        FTPFile file;
        // Item indices come from the position i in the full listing, so skipped zero-length
        // entries leave gaps: sizes 10, 0 and 20 give items with indices 0 and 2.
        for (int i = 0; i < result.size(); i++) {
          file = result.get(i);
          if (file.getSize() == 0) { //skip zero length file
            continue;
          }
          // The size is cast to int only for the log line; the item keeps the full long value in
          // fline below.
          Log.d(TAG, String.format(Locale.ENGLISH, "onSuccess: i:%d  name:%s  size:%d  date:%s", i, file.getName(), (int) file.getSize(), file.getModifiedDate().toString()));
          // The fourth argument is whole kilobytes by integer division, so 5000 bytes gives 4, and
          // the date is passed as epoch milliseconds in a string.
          GpFileItem fileItem = new GpFileItem(i, i, file.getName(), (int) (file.getSize() / 1024), file.getModifiedDate().getTime() + "");
          // isVideo on the new item picks the type byte: one value for video and another for
          // everything else.
          fileItem.fExt = fileItem.isVideo()?(byte)0x41:(byte)0x4A;
          // fline keeps the exact byte count; the downloads compare the temp file against it.
          fileItem.fline = file.getSize();
          fileItems.add(fileItem);
        }
        completionCallbackWith.onSuccess(fileItems);
      }

      @Override
      public void onFailure(BWError error) {
        FTPManager.getInstance().disconnect(true, null);
        completionCallbackWith.onFailure(error);
      }
    });
  }

  /**
   * Same chain as getRemoteFileList, but passes ".avi" as the extension to listFiles.
   */
  public void getRemoteVideoFileList(@NonNull final BWCommonCallbacks.BWCompletionCallbackWith<List<GpFileItem>> completionCallbackWith) {
    FTPManager.getInstance().connect(new BWCommonCallbacks.BWCompletionCallback() {
      @Override
      public void onResult(BWError error) {
        if (error != null) {
          completionCallbackWith.onFailure(error);
          return;
        }

        FTPManager.getInstance().changeToVideoDirectory(new BWCommonCallbacks.BWCompletionCallback() {
          @Override
          public void onResult(BWError error) {
            if (error != null) {
              completionCallbackWith.onFailure(error);
              return;
            }
            MediaManager.this.getRemoteFileList(".avi", new BWCommonCallbacks.BWCompletionCallbackWith<List<GpFileItem>>() {
              @Override
              public void onSuccess(List<GpFileItem> result) {
                completionCallbackWith.onSuccess(result);
              }

              @Override
              public void onFailure(BWError error) {
                completionCallbackWith.onFailure(error);
              }
            });
          }
        });
      }
    });
  }

  /**
   * Like the video variant, but changes to the image directory and passes ".jpg".
   */
  public void getRemoteImageFileList(@NonNull final BWCommonCallbacks.BWCompletionCallbackWith<List<GpFileItem>> completionCallbackWith) {
    FTPManager.getInstance().connect(new BWCommonCallbacks.BWCompletionCallback() {
      @Override
      public void onResult(BWError error) {
        if (error != null) {
          completionCallbackWith.onFailure(error);
          return;
        }

        FTPManager.getInstance().changeToImageDirectory(new BWCommonCallbacks.BWCompletionCallback() {
          @Override
          public void onResult(BWError error) {
            if (error != null) {
              completionCallbackWith.onFailure(error);
              return;
            }
            MediaManager.this.getRemoteFileList(".jpg", new BWCommonCallbacks.BWCompletionCallbackWith<List<GpFileItem>>() {
              @Override
              public void onSuccess(List<GpFileItem> result) {
                completionCallbackWith.onSuccess(result);
              }

              @Override
              public void onFailure(BWError error) {
                completionCallbackWith.onFailure(error);
              }
            });
          }
        });
      }
    });
  }

  /**
   * Connects, enters the video directory and then deletes the given items one by one; started
   * fires only after both steps succeed, so an early failure calls failed without started.
   */
  public void deleteRemoteVideoFiles(final List<GpFileItem> remoteFiles, @NonNull final MediaDeletionListener listener) {
    FTPManager.getInstance().connect(new BWCommonCallbacks.BWCompletionCallback() {
      @Override
      public void onResult(BWError error) {
        if (error != null) {
          listener.failed();
          return;
        }

        FTPManager.getInstance().changeToVideoDirectory(new BWCommonCallbacks.BWCompletionCallback() {
          @Override
          public void onResult(BWError error) {
            if (error != null) {
              listener.failed();
              return;
            }
            listener.started();
            MediaManager.this.deleteRemoteFile_internal(remoteFiles, listener);
          }
        });
      }
    });
  }

  /**
   * Image-directory twin of deleteRemoteVideoFiles, with the same callback order.
   */
  public void deleteRemoteImageFiles(final List<GpFileItem> remoteFiles, @NonNull final MediaDeletionListener listener) {
    FTPManager.getInstance().connect(new BWCommonCallbacks.BWCompletionCallback() {
      @Override
      public void onResult(BWError error) {
        if (error != null) {
          listener.failed();
          return;
        }

        FTPManager.getInstance().changeToImageDirectory(new BWCommonCallbacks.BWCompletionCallback() {
          @Override
          public void onResult(BWError error) {
            if (error != null) {
              listener.failed();
              return;
            }
            listener.started();
            MediaManager.this.deleteRemoteFile_internal(remoteFiles, listener);
          }
        });
      }
    });
  }

  /**
   * Consumes remoteFiles from the front, so the caller's list empties as deletes succeed; an empty
   * list, whether passed in or reached at the end, disconnects and reports completed.
   */
  private void deleteRemoteFile_internal(final List<GpFileItem> remoteFiles, @NonNull final MediaDeletionListener listener) {
    if (remoteFiles.size() == 0) {
      FTPManager.getInstance().disconnect(true, null);
      listener.completed();
      return;
    }

    // The head is taken and removed before the async delete, so each recursive call sees only the
    // rest: [a, b] deletes a, recurses with [b], then recurses with [] and completes.
    final GpFileItem remoteFile = remoteFiles.get(0);
    remoteFiles.remove(0);

    final String fName = remoteFile.fName;

    FTPManager.getInstance().deleteFile(fName, new BWCommonCallbacks.BWCompletionCallback() {
      @Override
      public void onResult(BWError error) {
        // A failed delete ends the chain and the connection after singleFailed; later files stay
        // in the list untried.
        if (error != null) {
          FTPManager.getInstance().disconnect(true, null);
          listener.singleFailed(remoteFile);
          return;
        }

        // The recursion runs inside the callback, so deletes happen strictly one after another.
        listener.singleCompleted(remoteFile);

        MediaManager.this.deleteRemoteFile_internal(remoteFiles, listener);
      }
    });
  }


  /**
   * Running byte count for the file now downloading; it is reset to 0 before each file, added to
   * on each chunk, and shared by both download helpers.
   */
  private long transferredLength;
  /**
   * Connects, enters the video directory and downloads the items in list order; a connection or
   * directory error calls failed before any started.
   */
  public  void    downloadRemoteVideoFiles (final List<GpFileItem> remoteFiles, @NonNull final MediaDownloadListener listener) {
    FTPManager.getInstance().connect(new BWCommonCallbacks.BWCompletionCallback() {
      @Override
      public void onResult(BWError error) {
        if (error != null) {
          listener.failed();
          return;
        }

        FTPManager.getInstance().changeToVideoDirectory(new BWCommonCallbacks.BWCompletionCallback() {
          @Override
          public void onResult(BWError error) {
            if (error != null) {
              listener.failed();
              return;
            }

            MediaManager.this.downloadRemoteFiles_internal(remoteFiles, listener);
          }
        });
      }
    });
  }

  /**
   * Single-item overload with the same connect and directory steps followed by one download; a
   * null item just disconnects and reports completed.
   */
  public  void    downloadRemoteVideoFiles (final GpFileItem remoteFiles, @NonNull final MediaDownloadListener listener) {
    FTPManager.getInstance().connect(new BWCommonCallbacks.BWCompletionCallback() {
      @Override
      public void onResult(BWError error) {
        if (error != null) {
          listener.failed();
          return;
        }

        FTPManager.getInstance().changeToVideoDirectory(new BWCommonCallbacks.BWCompletionCallback() {
          @Override
          public void onResult(BWError error) {
            if (error != null) {
              listener.failed();
              return;
            }

            MediaManager.this.downloadRemoteFiles_internal(remoteFiles, listener);
          }
        });
      }
    });
  }

  /**
   * Ends the chain on null; otherwise downloads remoteFile to a ".tmp" file beside dlPath, checks
   * its length and renames it to dlPath.
   */
  private void    downloadRemoteFiles_internal (final GpFileItem remoteFile, @NonNull final MediaDownloadListener listener) {
    if (remoteFile == null) {
      FTPManager.getInstance().disconnect(true, null);
      listener.completed();
      return;
    }

    final String fileName = remoteFile.fName;
    final long fileSize = remoteFile.fline;

    final File outputFile = new File(remoteFile.dlPath);
    final File tempFile   = new File(remoteFile.dlPath + ".tmp");
    // Both old files are removed first, so no leftover from an earlier run remains at either path.
    outputFile.delete();//if the dl file exists, clean it.
    tempFile.delete(); //if the tmp file exists, clean it.

    // Reset so progress starts at zero for this file; chunks of 4096 and 4096 report 4096 and then
    // 8192 against fileSize.
    transferredLength = 0;
    FTPManager.getInstance().downloadFile(fileName, tempFile, 0, new FTPManagerDataTransferListener() {
      @Override
      public void started() {
        listener.started(fileName, fileSize);
      }

      @Override
      public void transferred(int length) {
        transferredLength += length;
        listener.transferred(transferredLength, fileSize);
      }

      @Override
      public void completed() {
        // A missing temp file counts as length 0 and so fails the check unless fileSize is 0;
        // fileSize 1048576 with 1040000 bytes on disk reports failed.
        long tmpLength = tempFile.exists() ? tempFile.length() : 0;
        if (tmpLength != fileSize) {
          //something error happened.
          FTPManager.getInstance().disconnect(true, null);
          listener.failed();
        } else {
          //check if we can rename the dl file.
          boolean bRenamed = tempFile.renameTo(outputFile);
          if (bRenamed) {
            listener.singleCompleted(outputFile);
            // The cast is needed because both overloads take a reference type, which makes a bare
            // null ambiguous; the null call then disconnects and reports completed.
            MediaManager.this.downloadRemoteFiles_internal((GpFileItem) null, listener);
          } else {
            //just consider it as failed.
            FTPManager.getInstance().disconnect(true, null);
            listener.failed();
          }
        }
      }

      @Override
      public void aborted() {
        // Aborted and failed both close the connection before forwarding, and neither reaches
        // completed.
        FTPManager.getInstance().disconnect(true, null);
        listener.aborted();
      }

      @Override
      public void failed() {
        FTPManager.getInstance().disconnect(true, null);
        listener.failed();
      }
    });
  }

  /**
   * Image-directory counterpart of the list download; items are taken from the front of the
   * caller's list.
   */
  public  void    downloadRemoteImageFiles (final List<GpFileItem> remoteFiles, @NonNull final MediaDownloadListener listener) {
    FTPManager.getInstance().connect(new BWCommonCallbacks.BWCompletionCallback() {
      @Override
      public void onResult(BWError error) {
        if (error != null) {
          listener.failed();
          return;
        }

        FTPManager.getInstance().changeToImageDirectory(new BWCommonCallbacks.BWCompletionCallback() {
          @Override
          public void onResult(BWError error) {
            if (error != null) {
              listener.failed();
              return;
            }

            MediaManager.this.downloadRemoteFiles_internal(remoteFiles, listener);
          }
        });
      }
    });
  }

  /**
   * Takes and removes the head item, downloads it to dlPath plus "~" and recurses from completed;
   * an empty list disconnects and reports completed.
   */
  private void    downloadRemoteFiles_internal (final List<GpFileItem> remoteFiles, @NonNull final MediaDownloadListener listener) {
    if (remoteFiles.size() == 0) {
      FTPManager.getInstance().disconnect(true, null);
      listener.completed();
      return;
    }

    final GpFileItem remoteFile = remoteFiles.get(0);
    remoteFiles.remove(0);

    final String fileName = remoteFile.fName;
    // This is compared with the temp file length in completed, so it takes fline, the exact byte
    // count, not fSize in KB.
    final long fileSize = remoteFile.fline;

    final File outputFile     = new File(remoteFile.dlPath);
    final File tempFile    = new File(remoteFile.dlPath + "~");
    // Clears any leftover temp file, so its length afterwards reflects only this transfer.
    tempFile.delete(); //if the tmp file exists, clean it.

    transferredLength = 0;
    FTPManager.getInstance().downloadFile(fileName, tempFile, 0, new FTPManagerDataTransferListener() {
      @Override
      public void started() {
        listener.started(fileName, fileSize);
      }

      @Override
      public void transferred(int length) {
        transferredLength += length;
        listener.transferred(transferredLength, fileSize);
      }

      @Override
      public void completed() {
        long tmpLength = tempFile.exists() ? tempFile.length() : 0;
        // A length mismatch ends the whole batch with failed and leaves the unprocessed items in
        // the caller's list.
        if (tmpLength != fileSize) {
          //something error happened.
          FTPManager.getInstance().disconnect(true, null);
          listener.failed();
        } else {
          //check if we can rename the dl file.
          boolean bRenamed = tempFile.renameTo(outputFile);
          // If the rename fails, singleCompleted is skipped for this item, but the batch still
          // moves on to the next one.
          if (bRenamed) {
            listener.singleCompleted(outputFile);
          }

          MediaManager.this.downloadRemoteFiles_internal(remoteFiles, listener);
        }
      }

      @Override
      public void aborted() {
        // As in the single download, an abort or failure disconnects and stops the batch, and the
        // remaining items stay in the list.
        FTPManager.getInstance().disconnect(true, null);
        listener.aborted();
      }

      @Override
      public void failed() {
        FTPManager.getInstance().disconnect(true, null);
        listener.failed();
      }
    });
  }

  /**
   * Forwards cancellation to FTPManager with the caller's callback; MediaManager has nothing of
   * its own to clear, since the next download resets transferredLength.
   */
  public void cancelDownload(BWCommonCallbacks.BWCompletionCallback completionCallback) {
    FTPManager.getInstance().cancelDownload(completionCallback);
  }

  /**
   * Lists the entries in directoryPath whose names end with fileExt, ignoring case, or all entries
   * when fileExt is null; it returns null when the directory is missing or cannot be listed, and
   * an empty list for an empty directory.
   */
  private List<GpFileItem> getAllLocalFilesInPath(@NonNull String directoryPath, final String fileExt) {
    File directory = new File(directoryPath);
    File[] subDirs = null;
    if (directory.exists()) {
      subDirs = directory.listFiles(new FilenameFilter() {
        public boolean accept(File dir, String name) {
          // Both sides are lowercased with Locale.ENGLISH, so ".JPG" matches "a.jpg" whatever the
          // device locale is.
          return (fileExt == null || name.toLowerCase(Locale.ENGLISH).endsWith(fileExt.toLowerCase(Locale.ENGLISH)));
        }
      });
    }

    if (subDirs != null) {
      int subDirsCount = 0;
      List<GpFileItem> fileItemModels = new ArrayList<GpFileItem>();
      // Matching directories are included too; indices count only accepted entries, from 0 in
      // listing order.
      for (File subDir : subDirs) {
        fileItemModels.add(new GpFileItem(subDirsCount, subDir.getName(), subDir.getAbsolutePath()));
        subDirsCount++;
      }

      return fileItemModels;

    } else {
      return null;
    }
  }

  /**
   * Asks the media scanner to index one file; the call returns at once, and the completion
   * callback only logs the path and the resulting Uri.
   */
  public static void mediaScan(Context context, File file){
    // Null MIME types let the scanner infer the type from the file extension.
    MediaScannerConnection.scanFile(context, new String[] { file.getAbsolutePath() }, null,
        new MediaScannerConnection.OnScanCompletedListener() {
          public void onScanCompleted(String path, Uri uri) {
            Log.v("MediaScanWork", "file " + path + " was scanned successfully: " + uri);
          }
        });
  }
}
