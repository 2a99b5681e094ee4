package mtopsdk.mtop.upload.domain;

/**
 * What an upload token request says about the file: its name, size and checksum.
 */
public class FileBaseInfo {
    public String fileName;
    public long fileSize;
    public long fileCrc;
}
