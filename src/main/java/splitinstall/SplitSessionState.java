/*
 * Holds one snapshot of an install session in final fields: id, status, error code, downloaded and
 * total byte counts, and the nullable module names, languages, resolution intent and split file
 * intents. SessionStateDispatcher builds one each time it runs. equals compares against any Entity
 * through its getters, hashCode mixes the same nine fields, and toString prints them all, so all
 * three stay consistent.
 */
package splitinstall;

import android.app.PendingIntent;

import androidx.annotation.Nullable;

import java.util.List;

final class SplitSessionState extends Entity {
    private final int sessionId;
    private final int status;
    private final int errorCode;
    private final long bytesDownloaded;
    private final long totalBytesToDownload;
    private final List moduleNames;
    private final List languages;
    private final PendingIntent resolutionIntent;
    private final List splitFileIntents;

    /**
     * Any of the last four arguments may be null. The lists and the intent are kept as the same
     * references passed in, so if a caller later edits a list, the getters, equals and hashCode
     * see the change.
     */
    SplitSessionState(int sessionId, int status, int errorCode, long bytesDownloaded, long totalBytesToDownload, @Nullable List moduleNames, @Nullable List languages, @Nullable PendingIntent resolutionIntent, @Nullable List splitFileIntents) {
        this.sessionId = sessionId;
        this.status = status;
        this.errorCode = errorCode;
        this.bytesDownloaded = bytesDownloaded;
        this.totalBytesToDownload = totalBytesToDownload;
        this.moduleNames = moduleNames;
        this.languages = languages;
        this.resolutionIntent = resolutionIntent;
        this.splitFileIntents = splitFileIntents;
    }

    @Override
    @Nullable
    final List getLanguages() {
        return this.languages;
    }

    @Override
    public final long getTotalBytesToDownload() {
        return this.totalBytesToDownload;
    }

    @Override
    public final int getStatus() {
        return this.status;
    }

    @Override
    @Deprecated
    @Nullable
    public final PendingIntent getResolutionIntent() {
        return this.resolutionIntent;
    }

    @Override
    @Nullable
    final List getSplitFileIntents() {
        return this.splitFileIntents;
    }

    @Override
    public final int getErrorCode() {
        return this.errorCode;
    }

    @Override
    public final long getBytesDownloaded() {
        return this.bytesDownloaded;
    }

    @Override
    public final int getSessionId() {
        return this.sessionId;
    }

    @Override
    @Nullable
    final List getModuleNames() {
        return this.moduleNames;
    }

    @Override
    public final boolean equals(Object value) {
        // The same object is equal at once. Otherwise the other value must be an Entity whose
        // getters match every field, and the first mismatch falls through to false.
        if (value == this) {
            return true;
        }
        if (value instanceof Entity) {
            Entity session = (Entity) value;
            if (this.sessionId == session.getSessionId()) {
                if (this.status == session.getStatus()) {
                    if (this.errorCode == session.getErrorCode()) {
                        if (this.bytesDownloaded == session.getBytesDownloaded()) {
                            if (this.totalBytesToDownload == session.getTotalBytesToDownload()) {
                                // Each nullable field matches only when both sides are null or
                                // when equals holds, so a null list is never equal to an empty
                                // one.
                                if (moduleNames == null ? session.getModuleNames() == null : moduleNames.equals(session.getModuleNames())) {
                                    if (languages == null ? session.getLanguages() == null : languages.equals(session.getLanguages())) {
                                        if (resolutionIntent == null ? session.getResolutionIntent() == null : resolutionIntent.equals(session.getResolutionIntent())) {
                                            if (splitFileIntents == null ? session.getSplitFileIntents() == null : splitFileIntents.equals(session.getSplitFileIntents())) {
                                                return true;
                                            }
                                        }

                                    }

                                }
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        int sessionIdHash = this.sessionId;
        int statusHash = this.status;
        int errorCodeHash = this.errorCode;
        // A long is folded into an int by XOR of its high and low 32 bits. For example, 4294967297
        // has both halves equal to 1, so it hashes to 0.
        int bytesDownloadedHash = (int) (this.bytesDownloaded ^ (this.bytesDownloaded >>> 32));
        int totalBytesHash = (int) (this.totalBytesToDownload ^ (this.totalBytesToDownload >>> 32));
        // Null references contribute 0, which agrees with equals treating two nulls as equal.
        int moduleNamesHash = moduleNames == null ? 0 : moduleNames.hashCode();
        int languagesHash = languages == null ? 0 : languages.hashCode();
        PendingIntent resolutionIntent = this.resolutionIntent;
        int resolutionIntentHash = resolutionIntent == null ? 0 : resolutionIntent.hashCode();
        List pendingIntents = this.splitFileIntents;
        int splitFileIntentsHash = pendingIntents != null ? pendingIntents.hashCode() : 0;
        // The hash starts from sessionId ^ 1000003; each step then multiplies by 1000003 and XORs
        // in the next field, in declaration order. With sessionId 0 the first value is 1000003.
        // The products overflow and wrap in int arithmetic as part of the mixing, and changing the
        // field order changes every hash.
        return ((((((((sessionIdHash ^ 1000003) * 1000003 ^ statusHash) * 1000003 ^ errorCodeHash) * 1000003 ^ bytesDownloadedHash) * 1000003 ^ totalBytesHash) * 1000003 ^ moduleNamesHash) * 1000003 ^ languagesHash) * 1000003 ^ resolutionIntentHash) * 1000003 ^ splitFileIntentsHash;
    }

    @Override
    public final String toString() {
        int sessionIdValue = this.sessionId;
        int statusValue = this.status;
        int errorCodeValue = this.errorCode;
        long bytesDownloadedValue = this.bytesDownloaded;
        long totalBytesValue = this.totalBytesToDownload;
        // String.valueOf writes "null" for a null field instead of throwing.
        String moduleNamesText = String.valueOf(this.moduleNames);
        String languagesText = String.valueOf(this.languages);
        String resolutionIntentText = String.valueOf(this.resolutionIntent);
        String splitFileIntentsText = String.valueOf(this.splitFileIntents);
        // The builder's initial capacity is 251 plus the four text lengths. It only sizes the
        // buffer and never changes the resulting string.
        int length = 251 + moduleNamesText.length();
        int length2 = languagesText.length();
        int length3 = resolutionIntentText.length();
        // The output reads like SplitInstallSessionState{sessionId=3, status=2, errorCode=0, ...},
        // with the labels moduleNamesNullable and languagesNullable for the two list fields.
        return new StringBuilder(length + length2 + length3 + splitFileIntentsText.length()).append("SplitInstallSessionState{sessionId=").append(sessionIdValue).append(", status=").append(statusValue).append(", errorCode=").append(errorCodeValue).append(", bytesDownloaded=").append(bytesDownloadedValue).append(", totalBytesToDownload=").append(totalBytesValue).append(", moduleNamesNullable=").append(moduleNamesText).append(", languagesNullable=").append(languagesText).append(", resolutionIntent=").append(resolutionIntentText).append(", splitFileIntents=").append(splitFileIntentsText).append("}").toString();
    }
}
