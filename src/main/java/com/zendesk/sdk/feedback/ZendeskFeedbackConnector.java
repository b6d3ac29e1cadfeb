package com.zendesk.sdk.feedback;

import android.content.Context;

import com.zendesk.sdk.model.CreateRequest;
import com.zendesk.sdk.model.DeviceInfo;
import com.zendesk.sdk.model.Request;
import com.zendesk.sdk.network.impl.ZendeskConfig;
import com.zendesk.sdk.network.impl.ZendeskRequestProvider;
import com.zendesk.service.ZendeskCallback;
import com.zendesk.util.StringUtils;

/**
 * The SDK's own {@link FeedbackConnector}: sends the feedback as a new request, with the subject,
 * tags and additional info of ZendeskConfig's {@link ZendeskFeedbackConfiguration}, its custom
 * fields and ticket form, and the device information.
 */
public class ZendeskFeedbackConnector implements FeedbackConnector {

    private final Context mContext;
    private final String mEmail;

    /**
     * @param email the user's email address, for an identity without one; may be null
     */
    public ZendeskFeedbackConnector(Context context, String email) {
        mContext = context.getApplicationContext();
        mEmail = email;
    }

    public static FeedbackConnector defaultConnector(Context context) {
        return new ZendeskFeedbackConnector(context, null);
    }

    @Override
    public void sendFeedback(String feedback, ZendeskCallback<Request> callback) {
        ZendeskFeedbackConfiguration configuration = ZendeskConfig.INSTANCE.getContactConfiguration();
        DeviceInfo deviceInfo = new DeviceInfo(mContext);

        CreateRequest request = new CreateRequest();
        StringBuilder description = new StringBuilder(feedback);
        if (configuration != null) {
            request.setSubject(configuration.getRequestSubject());
            request.setTags(configuration.getTags());
            if (StringUtils.hasLength(configuration.getAdditionalInfo())) {
                description.append("\n\n").append(configuration.getAdditionalInfo());
            }
        }
        request.setDescription(description.append("\n\n").append(deviceInfo.toString()).toString());
        request.setEmail(mEmail);
        request.setCustomFields(ZendeskConfig.INSTANCE.getCustomFields());
        request.setTicketFormId(ZendeskConfig.INSTANCE.getTicketFormId());
        request.setMetadata(deviceInfo.getDeviceInfoAsMap());

        new ZendeskRequestProvider().createRequest(request, callback);
    }
}
