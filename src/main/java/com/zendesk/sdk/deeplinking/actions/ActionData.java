package com.zendesk.sdk.deeplinking.actions;

/**
 * Interface for carrying Action related data from the {@link Action} to the {@link ActionHandler}
 *
 * @see Action
 * @see ActionHandler
 */
public interface ActionData { }
