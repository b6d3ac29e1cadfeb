package com.zendesk.sdk.deeplinking.actions;

/**
 * Handles refresh actions for a request
 */
public class ActionRefreshComments extends Action<ActionRefreshComments.ActionRefreshCommentsListener, ActionRefreshComments.ActionRefreshCommentsData> {

    /**
     * @param requestId  ID of the request which should be listened for updates
     */
    public ActionRefreshComments(String requestId) {
        // The stored data holds the id this action listens for. It must not be null, since
        // canHandleData calls equals on it.
        super(ActionType.RELOAD_COMMENT_STREAM, new ActionRefreshCommentsData(requestId));
    }

    @Override
    public void execute(ActionRefreshCommentsListener handler, ActionRefreshCommentsData data) {
        // Reached from ZendeskDeepLinking on the main thread, with the incoming data rather than
        // the stored data.
        handler.refreshComments(data);
    }

    @Override
    public boolean canHandleData(ActionRefreshCommentsData data) {
        // Exact, case-sensitive string match. A null incoming id never matches.
        return getActionData().getRequestId().equals(data.getRequestId());
    }


    public static class ActionRefreshCommentsData implements ActionData {
        private final String requestId;

        public ActionRefreshCommentsData(String requestId) {
            this.requestId = requestId;
        }

        public String getRequestId() {
            return requestId;
        }
    }

    /**
     * Handler for listening to refresh comment events
     */
    public interface ActionRefreshCommentsListener extends ActionHandler {
        void refreshComments(ActionRefreshCommentsData data);
    }
}
