/*
 * Runnable that, when run, builds a SplitSessionState from a session with a given status and error
 * code, then hands it to the sink.
 */
package splitinstall;

final class SessionStateDispatcher implements Runnable {

    final SessionSink service;

    final Entity session;

    final int status;

    final int errorCode;

    SessionStateDispatcher(SessionSink service, Entity session, int status, int errorCode) {
        this.service = service;
        this.session = session;
        this.status = status;
        this.errorCode = errorCode;
    }

    @Override
    public final void run() {
        SessionSink service = this.service;
        Entity session = this.session;
        int status = this.status;
        int errorCode = this.errorCode;
        // Only the status and error code come from the constructor. Every other field is read from
        // the session when run() executes, not when the dispatcher is created.
        service.accept(new SplitSessionState(session.getSessionId(),
                status,
                errorCode,
                session.getBytesDownloaded(),
                session.getTotalBytesToDownload(),
                session.getModuleNames(),
                session.getLanguages(),
                session.getResolutionIntent(),
                session.getSplitFileIntents()));
    }
}
