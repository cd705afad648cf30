// Stand-in for the maker's downloader: copies a URL's content (file: URLs work) to a local file.
package com.solbelor.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

public class FileDownloader {
    // The flag's meaning is not visible from the game (always false); the copy ignores it.
    public static void downloadFile(String url, String localPath, boolean flag) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            Files.copy(in, Paths.get(localPath), StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
