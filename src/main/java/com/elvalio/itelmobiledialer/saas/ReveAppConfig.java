/*
 * Holds the user name, password, operator code and default country that are handed to
 * ReveSaaS.configure. It is built through a fluent Builder whose setters return the builder for
 * chaining.
 */
package com.elvalio.itelmobiledialer.saas;

public class ReveAppConfig {
    public String userName, password, opCode, defaultCountry;

    /**
     * Copies the builder's values at build time, so later setter calls on the same builder do not
     * change a config that is already built.
     */
    private ReveAppConfig(Builder builder) {
        userName = builder.userName;
        password = builder.password;
        opCode = builder.opCode;
        defaultCountry = builder.defaultCountry;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public String getOpCode() {
        return opCode;
    }

    public String getDefaultCountry() {
        return defaultCountry;
    }

    public static final class Builder {
        public String userName;
        public String password;
        public String opCode;
        public String defaultCountry;

        private Builder() {
            // Preset so that a config built without withDefaultCountry still carries a default
            // country; withDefaultCountry replaces it, including with null.
            defaultCountry = "bd";
        }

        public Builder withUserName(String val) {
            userName = val;
            return this;
        }

        public Builder withPassword(String val) {
            password = val;
            return this;
        }

        public Builder withOpCode(String val) {
            opCode = val;
            return this;
        }

        public Builder withDefaultCountry(String val) {
            defaultCountry = val;
            return this;
        }

        public ReveAppConfig build() {
            return new ReveAppConfig(this);
        }
    }
}
