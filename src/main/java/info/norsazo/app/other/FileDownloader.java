/*
 * Downloads a URL into a local file over HttpURLConnection, copying it in 1 MiB chunks. Before
 * writing, it compares the server's Content-Length with the size of the existing file and skips
 * the download when they match. getFileSize supplies that size and also sums directories
 * recursively. Both methods are static and keep no state.
 */
package info.norsazo.app.other;

import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class FileDownloader {
    /**
     * 1024 * 1024 = 1,048,576 bytes. It is both the read buffer size and the upper bound on each
     * read call.
     */
    private static final int MEGABYTE = 1024 * 1024;

    /**
     * file is the destination and is overwritten in place. Every error is printed and
     * swallowed, so callers cannot tell skipped, finished and failed apart.
     */
    public static void downloadFile(String fileUrl, File file) {
        try {

            URL url = new URL(fileUrl);
            HttpURLConnection urlConnection = (HttpURLConnection)url.openConnection();
            // The connection is opened before the size check, so a request is always made even
            // when the download is later skipped.
            urlConnection.connect();

            InputStream inputStream = urlConnection.getInputStream();

            // HttpURLConnection returns -1 when the server sends no Content-Length. An existing
            // file's size is never -1, so in that case the skip branch is not taken and the file
            // is fetched again.
            long fileLength = urlConnection.getContentLength();
            if(file.exists()){
                long storedFileLength = getFileSize(file);
                Log.v("FD",  "fileSize " + storedFileLength + " " + fileLength);

                // Only an exact byte-count match skips the download. For example, 2048 stored
                // bytes against a Content-Length of 2048 returns early; 2047 against 2048 rewrites
                // the file.
                if(storedFileLength==fileLength){
                    //don't download
                    inputStream.close();
                    // The stream and connection are released here because the early return
                    // bypasses the finally block below.
                    urlConnection.disconnect();
                    return;
                }
            }

            //write new file
            FileOutputStream fileOutputStream = new FileOutputStream(file);

            // Allocated per call, so each download holds its own 1 MiB array.
            byte[] buffer = new byte[MEGABYTE];
            int bufferLength = 0;

            try {
                // read returns -1 at end of stream; only positive counts are written, each as the
                // first bufferLength bytes of the buffer.
                while ( (bufferLength = inputStream.read(buffer)) > 0 ) {
                    fileOutputStream.write(buffer, 0, bufferLength);
                    Log.v("FileD",  "bufferLength " + bufferLength );
                }
            } finally {
                // Runs whether or not the copy loop throws, so the file handle and connection are
                // closed either way.
                fileOutputStream.close();
                inputStream.close();
                urlConnection.disconnect();
            }
            Log.v("FileD",  "Done" );


        } catch (final FileNotFoundException e) {
            e.printStackTrace();
        } catch (final MalformedURLException e) {
            e.printStackTrace();
        } catch (final IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a byte total. A plain file gives its own length. A directory gives the recursive sum
     * of its children: for example, one holding a 10-byte file and a subfolder with a 20-byte file
     * returns 30. A path that does not exist gives File.length's 0.
     */
    public static long getFileSize(File directory){
        long fileSize;
        if(directory.isDirectory()){
            long total = 0;
            for (File f : directory.listFiles()) {
                total +=getFileSize(f);
            }
            fileSize = total;
        }else{
            fileSize = directory.length();
        }
        return  fileSize;
    }
}
