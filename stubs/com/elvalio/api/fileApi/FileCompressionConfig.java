// Stand-in for the maker's HTTP API library (com.elvalio.api.fileApi, not published): whether pictures
// are recompressed before upload, and where the smaller copies go.
package com.elvalio.api.fileApi;

public class FileCompressionConfig {
    public final boolean enabled;
    public final String tempFileDirectory;

    private FileCompressionConfig(FileCompressionConfigBuilder builder) {
        this.enabled = builder.enabled;
        this.tempFileDirectory = builder.tempFileDirectory;
    }

    public static class FileCompressionConfigBuilder {
        private boolean enabled;
        private String tempFileDirectory;

        public FileCompressionConfigBuilder withFileCompressionEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public FileCompressionConfigBuilder withTempFileDirectory(String directory) {
            this.tempFileDirectory = directory;
            return this;
        }

        public FileCompressionConfig build() {
            return new FileCompressionConfig(this);
        }
    }
}
