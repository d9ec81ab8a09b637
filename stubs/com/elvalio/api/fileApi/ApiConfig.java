// Stand-in for the maker's HTTP API library (com.elvalio.api.fileApi, not published): the server
// address and the account that signs requests.
package com.elvalio.api.fileApi;

public class ApiConfig {
    public final String url;
    public final String userName;
    public final String password;
    public final FileCompressionConfig compressionConfig;
    public final boolean printResponse;

    private ApiConfig(Builder builder) {
        this.url = builder.url;
        this.userName = builder.userName;
        this.password = builder.password;
        this.compressionConfig = builder.compressionConfig;
        this.printResponse = builder.printResponse;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private String url;
        private String userName;
        private String password;
        private FileCompressionConfig compressionConfig;
        private boolean printResponse;

        public Builder withUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder withUserName(String userName) {
            this.userName = userName;
            return this;
        }

        public Builder withPassword(String password) {
            this.password = password;
            return this;
        }

        public Builder witFileCompressionConfig(FileCompressionConfig compressionConfig) {
            this.compressionConfig = compressionConfig;
            return this;
        }

        public Builder withPrintResponse(boolean printResponse) {
            this.printResponse = printResponse;
            return this;
        }

        public ApiConfig build() {
            return new ApiConfig(this);
        }
    }
}
