/*
 * Declares the read-only face of the subscription settings. Jackson builds it as
 * FireflyConfigImpl, per @JsonDeserialize, and callers read it only through these getters. The
 * getters form groups that share a prefix: paywall texts, meter counts and toasts, register
 * prompts, modals, ReTarget variants, abandon dialogs, and winback prompts for four subscription
 * states. PayWallType turns a configured string into the enum and falls back to NONE.
 */
package com.alravik.android.configuration.entities;

import com.alravik.android.configuration.impl.FireflyConfigImpl;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.List;
import java.util.Map;

/**
 * The subscription, paywall and sign-in settings (the "fireflyConfig" object): the sign-in host
 * and ids, the purchasable products, and the texts and limits of paywalls, meters, modals and
 * winback prompts.
 */
@JsonDeserialize(as = FireflyConfigImpl.class)
public interface FireflyConfig {

    String getPaywallMeterModalTitle();

    String getPaywallMeterModalDescription();

    String getPaywallMeterModalPositiveBtn();

    String getPaywallMeterModalNegativeBtn();

    int getPaywallShowModalAtContentViewsCount();

    String getReTargetPaywallFrontToastSubscribeButtonText();

    String getPaywallFrontToastSubscribeButtonText();

    String getHostname();

    /**
     * These two ids sit alongside getFeatureUAID below, which maps a feature key to its own id.
     */
    String getUAID();

    String getUAIDCrosswords();

    /**
     * Each feature key of getFeatureSubscriptions maps to its own IabSku list, separate from this
     * access list.
     */
    List<IabSku> getAccessSubscriptions();

    Map<String, List<IabSku>> getFeatureSubscriptions();

    List<PromoHeader> getPromoHeaders();

    /**
     * A flag and the address it goes with, read as a pair.
     */
    boolean getIabPurchaseTrackingApiCallsEnabled();

    String getIabPurchaseTrackingApiUrl();

    /**
     * Named as a negative: true means disabled, the opposite sense of the Enabled flags around it.
     */
    boolean isFireflyDisabled();

    boolean getRegisterUnlimitedNonPremiumContentEnabled();

    boolean getRegistrationEnabled();

    boolean getCustomTabsEnabled();

    boolean getUseAndroidAppUrls();

    boolean getArPaywallEnabled();

    String getSupportEmail();

    String getSupportPhone();

    int getMaxMeteredContentViewCount();

    int getRegistrationMeteredContentViewCount();

    String getSubscriptionPrice();

    String getPremiumPaywallTextTitle();

    String getPremiumPaywallTextBody();

    String getPremiumPaywallTextTitleAppended();

    String getPremiumPaywallTextSubscribe();

    String getPremiumPaywallTextSignIn();

    /**
     * Returns a boxed Boolean, unlike the other flags, so it may be null; unboxing a null into a
     * boolean throws NullPointerException.
     */
    Boolean isPremiumPaywallBlockerModalEnabled();

    boolean isPremiumPaywallEnabled();

    int getPaywallMeterDismissTimer();

    boolean getPaywallMeterSticky();

    /**
     * Read as a PayWallType, whose fromString turns any unknown name into NONE.
     */
    PayWallType getPaywallType();

    int getNumberOfVisibleParagraphs();

    String getPaywallTextTitle();

    String getPremiumPaywallTextSubtitle();

    String getPaywallTextBody();

    String getPaywallTextSubscribe();

    String getPaywallTextSignIn();

    String getPaywallAlertMessage();

    String getPaywallAlertButtonOk();

    String getPaywallTextTitleAppended();

    String getRegisterPaywallTextTitle();

    String getRegisterPaywallTextBody();

    String getRegisterPaywallTextAction();

    String getRegisterPaywallTextSignIn();

    int getPaywallMeterCadence();

    int getPaywallMeterStart();

    /**
     * Three toast texts, for the ordinary, the penultimate and the ultimate metered view.
     */
    String getPaywallMeterToastText();

    String getPaywallMeterPenultimateToastText();

    String getPaywallMeterUltimateToastText();

    String getPaywallMeterToastSubscribeButtonText();

    boolean getAssetPaywallMeterEnabled();

    int getPaywallCharacterCount();

    String getModalNegativeButton();

    String getModalTitle();

    String getModalDescription();

    String getModalButtonSubText();

    String getModalPositiveButton();

    boolean isModalEnabled();

    int getSessionsUntilModal();

    /**
     * Most ReTarget getters pair with a plain getter of the same name without that prefix, such as
     * getModalDescription.
     */
    String getReTargetModalDescription();

    String getReTargetModalPositiveButton();

    String getReTargetPaywallTextTitle();

    String getReTargetPaywallTextTitleAppended();

    String getReTargetpaywallTextSubscribe();

    String getReTargetPaywallMeterToastSubscribeButtonText();

    String getReTargetPremiumPaywallTextTitle();

    String getReTargetPremiumPaywallTextSubscribe();

    String getReTargetPaywallMeterModalDescription();

    String getReTargetPaywallMeterModalPositiveBtn();

    String getReTargetModalTitle();

    String getAbandonDialogTextTitle();

    String getAbandonDialogTextMessage();

    String getAbandonDialogTextSubscribe();

    String getReTargetAbandonDialogTextMessage();

    String getReTargetAbandonDialogTextSubscribe();

    boolean isRegistrationRequiredEnabled();

    boolean isFrontToastEnabled();

    String getPaywallFrontToastText();

    String getRegisterRequiredTitle();

    String getRegisterRequiredSignIn();

    String getRegisterRequiredSignUp();

    String getToastAction();

    String getPaywallMeterToastRegister();

    boolean getPaywallMeterPenultimateModalRegisterEnabled();

    String getPaywallMeterPenultimateModalRegisterTitle();

    String getPaywallMeterPenultimateModalRegisterSubtitle();

    String getPaywallMeterPenultimateModalRegisterSubscribeButtonTitle();

    String getPaywallMeterPenultimateModalRegisterDeclineButtonTitle();

    Map<String, String> getFeatureUAID();

    /**
     * Two switches: one for all winback prompts and one for the on-hold prompt.
     */
    boolean getWinbackPromptsEnabled();

    boolean getWinbackOnHoldPromptEnabled();

    /**
     * Each of the four winback states has the same four texts: a title, a description, an update
     * button and a decline button.
     */
    String getWinbackGracePeriodTitle();

    String getWinbackGracePeriodDescription();

    String getWinbackGracePeriodUpdateButtonText();

    String getWinbackGracePeriodDeclineButtonText();

    String getWinbackOnHoldTitle();

    String getWinbackOnHoldDescription();

    String getWinbackOnHoldUpdateButtonText();

    String getWinbackOnHoldDeclineButtonText();

    String getWinbackCanceledTitle();

    String getWinbackCanceledDescription();

    String getWinbackCanceledUpdateButtonText();

    String getWinbackCanceledDeclineButtonText();

    String getWinbackCancelationExpiredTitle();

    String getWinbackCancelationExpiredDescription();

    String getWinbackCancelationExpiredUpdateButtonText();

    String getWinbackCancelationExpiredDeclineButtonText();

    String getSubscriptionHeader();

    /**
     * How content is held back from readers without access.
     */
    enum PayWallType {
        /**
         * NONE is both a configurable type and the fallback of fromString, so a misspelled value
         * can't be told apart from an explicit none.
         */
        NONE,
        ASSET;

        /**
         * The type named value, ignoring case ("asset"); NONE for null or any other name.
         */
        public static PayWallType fromString(String value) {
            // Calls equalsIgnoreCase on each constant's name, never on value, so a null value
            // causes no exception and just matches nothing.
            for (PayWallType type : values()) {
                if (type.name().equalsIgnoreCase(value)) {
                    return type;
                }
            }
            // Any unmatched name, including an empty one, ends here instead of throwing as valueOf
            // would.
            return NONE;
        }
    }
}
