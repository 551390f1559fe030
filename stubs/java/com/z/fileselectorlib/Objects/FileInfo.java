// Stand-in for the FileSelector library: file kinds used to filter the list.
package com.z.fileselectorlib.Objects;

import java.io.File;
import java.util.Locale;

public class FileInfo {

    /**
     * Text is txt/doc/docx; Image, Audio and Video are the other kinds a file can be known as;
     * Unknown is every other file.
     */
    public enum FileType {
        Folder, Image, Audio, Video, Text, Unknown;

        public static FileType of(File file) {
            if (file.isDirectory()) return Folder;
            String name = file.getName();
            int dot = name.lastIndexOf('.');
            String ext = dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
            switch (ext) {
                case "txt":
                case "doc":
                case "docx":
                    return Text;
                case "jpg":
                case "jpeg":
                case "png":
                case "gif":
                case "bmp":
                case "webp":
                    return Image;
                case "mp3":
                case "wav":
                case "aac":
                case "m4a":
                case "amr":
                case "flac":
                case "ogg":
                case "pcm":
                    return Audio;
                case "mp4":
                case "3gp":
                case "mkv":
                case "avi":
                case "mov":
                case "flv":
                case "webm":
                    return Video;
                default:
                    return Unknown;
            }
        }
    }
}
