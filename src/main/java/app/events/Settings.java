/*
 * Settings event built through Builder, which copies each value into the new object at build time,
 * so later changes to the builder leave an already built Settings unchanged.
 */
package app.events;

import app.chat.backup.DriveBackupFile;

public class Settings extends BaseEvent {
    public boolean enabled;
    public boolean visible;
    public boolean active;
    public DriveBackupFile account;
    public int priority;

    public Settings(Builder builder) {
        this.enabled = builder.enabled;
        this.visible = builder.visible;
        this.active = builder.active;
        this.account = builder.account;
        this.priority = builder.priority;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Only enabled and account have setters; visible, active and priority must be set through the
     * public fields, or they keep their defaults.
     */
    public static final class Builder {
        public boolean enabled = false;
        public boolean visible = false;
        public boolean active = false;
        public DriveBackupFile account = null;
        /**
         * -1 is the priority a Settings gets when none is assigned.
         */
        public int priority = -1;

        public Builder() {
        }

        public Settings build() {
            return new Settings(this);
        }

        public Builder setEnabled(boolean b) {
            enabled = b;
            return this;
        }

        public Builder setAccount(DriveBackupFile drivebackupfile) {
            account = drivebackupfile;
            return this;
        }
    }
}
