package com.zendesk.sdk.deeplinking.targets;

/**
 * Enum which holds all possible deep link types (targets) where Intents
 * can be launched.
 */
public enum DeepLinkType {
    /**
     * Written into intents as a Serializable extra, which restores enums by constant name.
     * getDeepLinkType returns Unknown when the extra is missing or of another type.
     */
    Request, Article, Unknown
}
