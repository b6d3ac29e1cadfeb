package com.zendesk.sdk.deeplinking.actions;

/**
 * Defines an Action which can be executed if the {@link ActionData} is intended for the assigned {@link ActionHandler}.
 */
public abstract class Action<Handler extends ActionHandler, Data extends ActionData> {
    /**
     * Compared with the type passed to ZendeskDeepLinking before canHandleData is called. It must
     * agree with the subclass's Data type.
     */
    private ActionType mActionType;
    /**
     * The value this action matches against, e.g. the request id of ActionRefreshComments.
     * Incoming data is passed separately to execute and canHandleData.
     */
    private Data mActionData;

    /**
     * @param actionType the type of this action
     * @param actionData optional data which could be consumed when executed.
     */
    public Action(ActionType actionType, Data actionData) {
        mActionType = actionType;
        mActionData = actionData;
    }


    /**
     * @return the type of this action
     */
    public ActionType getActionType() {
        return mActionType;
    }


    /**
     * @return any data associated with this action.
     */
    public Data getActionData() {
        return mActionData;
    }


    /**
     * Execute this action with a Handler
     *
     * @param handler listener which implements them listener given in the {@link Action} instance
     */
    public abstract void execute(Handler handler, Data data);

    /**
     * Check if the handler is interested in the data passed in, e.g. a handler interested in Request 1 should
     * not be able to handle Request 2 data
     * @param data {@link ActionData} which should be checked against
     * @return true if action is interested in that data
     */
    public abstract boolean canHandleData(Data data);
}
