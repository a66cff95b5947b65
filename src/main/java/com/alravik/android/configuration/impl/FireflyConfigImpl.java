/*
 * Holds the app's remote configuration once a JSON document has been bound onto it. Jackson calls
 * each @JsonProperty setter for a key present in the input and skips keys that no setter names, so
 * any field whose key is absent keeps the default declared below. Most getters, declared by
 * FireflyConfig, return the stored values unchanged. The exceptions are setAccessSubscriptions,
 * which filters its input, setPaywallType, which turns a text mode into a PayWallType, and the two
 * premium-paywall flags, which read false while that type is NONE. transform, from Transformable,
 * is the check to run after binding: it rejects an object whose hostname or uaid never received a
 * value.
 */
package com.alravik.android.configuration.impl;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.alravik.android.configuration.entities.FireflyConfig;
import com.alravik.android.configuration.entities.IabSku;
import com.alravik.android.configuration.entities.PromoHeader;
import com.alravik.android.content.Transformable;
import com.alravik.android.exceptions.InvalidEntityException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FireflyConfigImpl implements FireflyConfig, Transformable {
    /**
     * Java serialization compares this value with the one recorded in a stream, so changing it
     * makes previously written instances fail to load.
     */
    private static final long serialVersionUID = -315577051583760872L;

    /**
     * hostname and uaid have no initializer and stay null until their setters run with a value;
     * transform throws while either is still null.
     */
    private String hostname;
    private String uaid;
    /**
     * Unlike hostname and uaid, a missing uaidCrosswords is never checked, so getUAIDCrosswords
     * can return null after a successful transform.
     */
    private String uaidCrosswords;
    /**
     * Starts as an empty list, and the setter ignores a null argument, so getAccessSubscriptions
     * never returns null through this class's own setters.
     */
    private List<IabSku> accessSubscriptions = new ArrayList<>();
    /**
     * Starts empty, but setFeatureSubscriptions stores whatever it is given, so an explicit JSON
     * null replaces this map with null.
     */
    private Map<String, List<IabSku>> featureSubscriptions = new HashMap<>();
    /**
     * featureUAID and promoHeaders have no initializer, so their getters return null whenever the
     * payload omits the key.
     */
    private Map<String, String> featureUAID;
    private List<PromoHeader> promoHeaders;
    /**
     * Text fields initialized to "" read as empty when their key is absent, but an explicit JSON
     * null still reaches the setter and is stored as null.
     */
    private String subscriptionHeader = "";
    /**
     * No initializer, so this is false when absent; iabPurchaseTrackingApiUrl below is null when
     * absent.
     */
    private boolean iabPurchaseTrackingApiCallsEnabled;
    private String iabPurchaseTrackingApiUrl;

    /**
     * The support contact strings default to empty; none of the setters checks their format.
     */
    private String supportEmail = "";
    private String supportPhone = "";
    /**
     * Defaults to true, so isFireflyDisabled reports true unless the payload sends false for
     * fireflyDisabled.
     */
    private boolean fireflyDisabled = true;
    /**
     * registrationEnabled, customTabsEnabled and arPaywallEnabled default to true and
     * useAndroidAppUrls to false; each changes only when the payload carries its key.
     */
    private boolean registrationEnabled = true;
    private boolean customTabsEnabled = true;
    private boolean useAndroidAppUrls = false;
    private boolean arPaywallEnabled = true;
    /**
     * Only setPaywallType can change this. While it stays NONE, isPremiumPaywallEnabled and
     * isPremiumPaywallBlockerModalEnabled return false whatever their own flags hold.
     */
    private PayWallType payWallType = PayWallType.NONE;
    /**
     * Integer.MAX_VALUE is what getNumberOfVisibleParagraphs returns when the key is absent; the
     * setter applies no upper or lower bound.
     */
    private int numberOfVisibleParagraphs = Integer.MAX_VALUE;
    private String paywallTextTitle = "";
    private String paywallTextBody = "";
    private String paywallTextSubscribe = "";
    private String paywallTextSignIn = "";
    private String paywallAlertMessage = "";
    private String paywallAlertButtonOk = "";
    private String paywallTextTitleAppended = "";
    /**
     * Cadence and start both default to 1. Their setters accept any int, including zero and
     * negatives, without a check.
     */
    private int paywallMeterCadence = 1;
    private int paywallMeterStart = 1;
    private String paywallMeterToastText = "";
    private String paywallMeterPenultimateToastText = "";
    private String paywallMeterUltimateToastText = "";
    private String paywallMeterToastSubscribeButtonText = "";
    private boolean assetPaywallMeterEnabled = false;
    /**
     * The -1 defaults here, for paywallCharacterCount and for paywallShowModalAtContentViewsCount
     * are returned as they are; no code in this class treats -1 specially.
     */
    private int paywallMeterDismissTimerInSeconds = -1;
    private boolean paywallMeterSticky = false;
    private String subscriptionPrice = "";
    private int paywallCharacterCount = -1;
    /**
     * Both view counts have no initializer, so they read 0 when the payload omits them.
     */
    private int maxMeteredContentViewCount;
    private int registrationMeteredContentViewCount;
    private String registerPaywallTextTitle = "";
    private String registerPaywallTextBody = "";
    private String registerPaywallTextAction = "";
    private String registerPaywallTextSignIn = "";
    private String premiumPaywallTextTitle = "";
    private String premiumPaywallTextSubtitle = "";
    private String premiumPaywallTextBody = "";
    private String premiumPaywallTextSubscribe = "";
    private String premiumPaywallTextSignIn = "";
    /**
     * The blocker-modal flag defaults to false and premiumPaywallEnabled to true; both are further
     * gated by payWallType in their getters.
     */
    private boolean premiumPaywallBlockerModalEnabled;
    private boolean premiumPaywallEnabled = true;
    private String modalTitle = "";
    private String modalDescription = "";
    private String modalPositiveButton = "";
    private String modalNegativeButton = "";
    private String modalButtonSubText = "";
    private int paywallShowModalAtContentViewsCount = -1;
    private boolean modalEnabled = false;
    /**
     * Defaults to 4 when sessionsUntilModal is absent; the value is returned unchanged.
     */
    private int sessionsUntilModal = 4;
    private String paywallMeterModalTitle = "";
    private String paywallMeterModalDescription = "";
    private String paywallMeterModalPositiveBtn = "";
    private String paywallMeterModalNegativeBtn = "";
    private String reTargetModalTitle = "";
    private String reTargetModalDescription = "";
    private String reTargetModalPositiveButton = "";
    private String reTargetPaywallTextTitle = "";
    private String reTargetPaywallTextTitleAppended = "";
    /**
     * This name has a lower-case "p", and the matching JSON key at the setter below is spelled the
     * same way, so the payload must use that spelling for the value to bind.
     */
    private String reTargetpaywallTextSubscribe = "";
    private String reTargetPaywallMeterToastSubscribeButtonText = "";
    private String reTargetPremiumPaywallTextTitle = "";
    private String reTargetPremiumPaywallTextSubscribe = "";
    private String reTargetPaywallMeterModalDescription = "";
    private String reTargetPaywallMeterModalPositiveBtn = "";
    private String abandonDialogTextTitle = "";
    private String abandonDialogTextMessage = "";
    private String abandonDialogTextSubscribe = "";
    private String reTargetAbandonDialogTextMessage = "";
    private String reTargetAbandonDialogTextSubscribe = "";
    /**
     * Set from the key "registerRequiredEnabled" but read through isRegistrationRequiredEnabled,
     * so the getter name and the JSON key differ. Defaults to true.
     */
    private boolean registerRequiredEnabled = true;
    private String registerRequiredTitle = "";
    private String registerRequiredBody = "";
    private String registerRequiredSignIn = "";
    private String registerRequiredSignUp = "";
    private String toastAction = "";
    private String paywallMeterToastRegister = "";
    private boolean paywallMeterPenultimateModalRegisterEnabled = false;
    private String paywallMeterPenultimateModalRegisterTitle = "";
    private String paywallMeterPenultimateModalRegisterSubtitle = "";
    private String paywallMeterPenultimateModalRegisterSubscribeButtonTitle = "";
    private String paywallMeterPenultimateModalRegisterDeclineButtonTitle = "";
    private String reTargetPaywallFrontToastSubscribeButtonText = "";
    private String paywallFrontToastSubscribeButtonText = "";
    private boolean frontToastEnabled = false;
    /**
     * No initializer, so this reads false unless the payload sets it.
     */
    private boolean registerUnlimitedNonPremiumContentEnabled;
    /**
     * The general winback flag and the on-hold flag below both default to true and are stored
     * independently; this class never combines them.
     */
    private boolean winbackPromptsEnabled = true;
    private String winbackGracePeriodTitle = "";
    private String winbackGracePeriodDescription = "";
    private String winbackGracePeriodUpdateButtonText = "";
    private String winbackGracePeriodDeclineButtonText = "";
    private boolean winbackOnHoldPromptEnabled = true;
    private String winbackOnHoldTitle = "";
    private String winbackOnHoldDescription = "";
    private String winbackOnHoldUpdateButtonText = "";
    private String winbackOnHoldDeclineButtonText = "";
    private String winbackCanceledTitle = "";
    private String winbackCanceledDescription = "";
    private String winbackCanceledUpdateButtonText = "";
    private String winbackCanceledDeclineButtonText = "";
    private String winbackCancelationExpiredTitle = "";
    private String winbackCancelationExpiredDescription = "";
    private String winbackCancelationExpiredUpdateButtonText = "";
    private String winbackCancelationExpiredDeclineButtonText = "";
    private String paywallFrontToastText = "";

    /**
     * Each getter in this class returns the field as stored. Apart from the premium-paywall flags,
     * no getter substitutes a default for null or empty.
     */
    @Override
    public String getPaywallMeterModalTitle() {
        return paywallMeterModalTitle;
    }

    /**
     * Each plain setter copies its argument into the field as given, with no trimming, null check
     * or length check.
     */
    @JsonProperty("paywallMeterModalTitle")
    public void setPaywallMeterModalTitle(String paywallMeterModalTitle) {
        this.paywallMeterModalTitle = paywallMeterModalTitle;
    }

    @Override
    public String getPaywallMeterModalDescription() {
        return paywallMeterModalDescription;
    }

    @JsonProperty("paywallMeterModalDescription")
    public void setPaywallMeterModalDescription(String paywallMeterModalDescription) {
        this.paywallMeterModalDescription = paywallMeterModalDescription;
    }

    @Override
    public String getPaywallMeterModalPositiveBtn() {
        return paywallMeterModalPositiveBtn;
    }

    @JsonProperty("paywallMeterModalPositiveBtn")
    public void setPaywallMeterModalPositiveBtn(String paywallMeterModalPositiveBtn) {
        this.paywallMeterModalPositiveBtn = paywallMeterModalPositiveBtn;
    }

    @Override
    public String getPaywallMeterModalNegativeBtn() {
        return paywallMeterModalNegativeBtn;
    }

    @Override
    public int getPaywallShowModalAtContentViewsCount() {
        return paywallShowModalAtContentViewsCount;
    }

    /**
     * Stores the count as given; the -1 default stays in place only when the key is absent.
     */
    @JsonProperty("paywallShowModalAtContentViewsCount")
    public void setPaywallShowModalAtContentViewsCount(int paywallShowModalAtContentViewsCount) {
        this.paywallShowModalAtContentViewsCount = paywallShowModalAtContentViewsCount;
    }

    /**
     * Jackson matches this setter by its annotation, so its position among the other members has
     * no effect on binding.
     */
    @JsonProperty("paywallMeterModalNegativeBtn")
    public void setPaywallMeterModalNegativeBtn(String paywallMeterModalNegativeBtn) {
        this.paywallMeterModalNegativeBtn = paywallMeterModalNegativeBtn;
    }

    @Override
    public String getReTargetPaywallFrontToastSubscribeButtonText() {
        return reTargetPaywallFrontToastSubscribeButtonText;
    }

    /**
     * Stores the retarget variant of the front-toast button text; the plain variant at
     * getPaywallFrontToastSubscribeButtonText is a separate field, and neither falls back to the
     * other.
     */
    @JsonProperty("reTargetPaywallFrontToastSubscribeButtonText")
    public void setReTargetPaywallFrontToastSubscribeButtonText(String reTargetPaywallFrontToastSubscribeButtonText) {
        this.reTargetPaywallFrontToastSubscribeButtonText = reTargetPaywallFrontToastSubscribeButtonText;

    }

    @Override
    public String getPaywallFrontToastSubscribeButtonText() {
        return paywallFrontToastSubscribeButtonText;

    }

    @JsonProperty("paywallFrontToastSubscribeButtonText")
    public void setPaywallFrontToastSubscribeButtonText(String paywallFrontToastSubscribeButtonText) {
        this.paywallFrontToastSubscribeButtonText = paywallFrontToastSubscribeButtonText;
    }

    /**
     * Returns null until setHostname has run with a value, which is the case transform rejects.
     */
    @Override
    public String getHostname() {
        return this.hostname;
    }

    @Override
    public String getUAID() {
        return this.uaid;
    }

    @Override
    public String getUAIDCrosswords() {
        return this.uaidCrosswords;
    }

    /**
     * Returns the list object held by this instance, not a copy, so a caller that changes it also
     * changes what later callers read.
     */
    @Override
    public List<IabSku> getAccessSubscriptions() {
        return this.accessSubscriptions;
    }

    /**
     * Returns the stored map itself, so the result is null if the payload sent null and the caller
     * shares the same map with this instance.
     */
    @Override
    public Map<String, List<IabSku>> getFeatureSubscriptions() {
        return this.featureSubscriptions;
    }

    /**
     * Returns null when the payload has no promoHeaders key, because the field has no initializer.
     */
    @Override
    public List<PromoHeader> getPromoHeaders() {
        return this.promoHeaders;
    }

    @JsonProperty("hostname")
    public void setHostname(String host) {
        this.hostname = host;
    }

    @JsonProperty("uaid")
    public void setUAID(String uaid) {
        this.uaid = uaid;
    }

    @JsonProperty("uaidCrosswords")
    public void setUAIDCrosswords(String uaidCrosswords) {
        this.uaidCrosswords = uaidCrosswords;
    }

    /**
     * Replaces the whole list on each call instead of merging. Entries whose getSku() is an empty
     * string are dropped and the others keep their order. For input [A, "", B], where the middle
     * entry has an empty sku, the stored list becomes [A, B] with an initial capacity of 3.
     */
    @JsonProperty("accessSubscriptions")
    public void setAccessSubscriptions(List<IabSku> accessSubscriptions) {
        // A null argument leaves the current list untouched, which on a fresh instance is the
        // empty list from the field initializer.
        if (accessSubscriptions != null) {
            // The capacity is the input size, the most entries that can be kept, so the list never
            // needs to grow while it is filled.
            this.accessSubscriptions = new ArrayList<IabSku>(accessSubscriptions.size());
            for (IabSku sku : accessSubscriptions) {
                // Only an exactly empty sku string is dropped; a value of whitespace counts as
                // non-empty and is kept.
                if (!sku.getSku().isEmpty()) {
                    this.accessSubscriptions.add(sku);
                }
            }
        }
    }

    @JsonProperty("featureSubscriptions")
    public void setFeatureSubscriptions(Map<String, List<IabSku>> featureSubscriptions) {
        // Stores the caller's map reference, unlike setAccessSubscriptions, which builds a new
        // list, so later changes to the caller's map show up here.
        this.featureSubscriptions = featureSubscriptions;
    }

    @JsonProperty("promoHeaders")
    public void setPromoHeaders(List<PromoHeader> promoHeaders) {
        // Stores the list reference as given; there is no filtering and no null substitution.
        this.promoHeaders = promoHeaders;
    }

    @Override
    public boolean getIabPurchaseTrackingApiCallsEnabled() {
        // Reads false unless the payload sets iabPurchaseTrackingApiCallsEnabled to true.
        return iabPurchaseTrackingApiCallsEnabled;
    }

    @JsonProperty("iabPurchaseTrackingApiCallsEnabled")
    public void setIabPurchaseTrackingApiCallsEnabled(boolean iabPurchaseTrackingApiCallsEnabled) {
        this.iabPurchaseTrackingApiCallsEnabled = iabPurchaseTrackingApiCallsEnabled;
    }

    @Override
    public String getIabPurchaseTrackingApiUrl() {
        // Returns null when the key is absent; no code here checks that the flag above and this
        // URL are set together.
        return iabPurchaseTrackingApiUrl;
    }

    @JsonProperty("iabPurchaseTrackingApiUrl")
    public void setIabPurchaseTrackingApiUrl(String iabPurchaseTrackingApiUrl) {
        this.iabPurchaseTrackingApiUrl = iabPurchaseTrackingApiUrl;
    }

    /**
     * True on a fresh instance because of the field default, so a payload without fireflyDisabled
     * reports disabled.
     */
    @Override
    public boolean isFireflyDisabled() {
        return fireflyDisabled;
    }

    @JsonProperty("fireflyDisabled")
    public void setFireflyDisabled(boolean fireflyDisabled) {
        this.fireflyDisabled = fireflyDisabled;
    }

    /**
     * Defaults to false; the value is not combined with registrationEnabled or any other flag
     * here.
     */
    @Override
    public boolean getRegisterUnlimitedNonPremiumContentEnabled() {
        return registerUnlimitedNonPremiumContentEnabled;
    }

    @JsonProperty("registerUnlimitedNonPremiumContentEnabled")
    public void setRegisterUnlimitedNonPremiumContentEnabled(boolean registerUnlimitedNonPremiumContentEnabled) {
        this.registerUnlimitedNonPremiumContentEnabled = registerUnlimitedNonPremiumContentEnabled;
    }

    @Override
    public boolean getRegistrationEnabled() {
        return registrationEnabled;
    }

    @JsonProperty("registrationEnabled")
    public void setRegistrationEnabled(boolean registrationEnabled) {
        this.registrationEnabled = registrationEnabled;
    }

    @Override
    public boolean getCustomTabsEnabled() {
        return customTabsEnabled;
    }

    @JsonProperty("customTabsEnabled")
    public void setCustomTabsEnabled(boolean customTabsEnabled) {
        this.customTabsEnabled = customTabsEnabled;
    }

    @Override
    public boolean getUseAndroidAppUrls() {
        return useAndroidAppUrls;
    }

    @JsonProperty("useAndroidAppUrls")
    public void setUseAndroidAppUrls(boolean useAndroidAppUrls) {
        this.useAndroidAppUrls = useAndroidAppUrls;
    }

    @Override
    public boolean getArPaywallEnabled() {
        return arPaywallEnabled;
    }

    @JsonProperty("arPaywallEnabled")
    public void setArPaywallEnabled(boolean arPaywallEnabled) {
        this.arPaywallEnabled = arPaywallEnabled;
    }

    /**
     * Bound to the JSON key "paywallMode", not "paywallType", and the text goes through
     * PayWallType.fromString before it is stored. This is the only way to change payWallType, and
     * the result gates both premium-paywall getters.
     */
    @JsonProperty("paywallMode")
    public void setPaywallType(String paywallType) {
        payWallType = PayWallType.fromString(paywallType);
    }

    /**
     * Replaces the Integer.MAX_VALUE default with the payload value exactly as given.
     */
    @JsonProperty("numberOfVisibleParagraphs")
    public void setNumberOfVisibleParagraphs(int numberOfVisibleParagraphs) {
        this.numberOfVisibleParagraphs = numberOfVisibleParagraphs;
    }

    @JsonProperty("paywallTextTitle")
    public void setPaywallTextTitle(String paywallTextTitle) {
        this.paywallTextTitle = paywallTextTitle;
    }

    @JsonProperty("premiumPaywallTextSubtitle")
    public void setPremiumPaywallTextSubtitle(String premiumPaywallTextSubtitle) { this.premiumPaywallTextSubtitle = premiumPaywallTextSubtitle; }

    @JsonProperty("paywallTextBody")
    public void setPaywallTextBody(String paywallTextBody) {
        this.paywallTextBody = paywallTextBody;
    }

    @JsonProperty("paywallTextSubscribe")
    public void setPaywallTextSubscribe(String paywallTextSubscribe) {
        this.paywallTextSubscribe = paywallTextSubscribe;
    }

    @JsonProperty("paywallTextSignIn")
    public void setPaywallTextSignIn(String paywallTextSignIn) {
        this.paywallTextSignIn = paywallTextSignIn;
    }

    @JsonProperty("paywallAlertMessage")
    public void setPaywallAlertMessage(String paywallAlertMessage) {
        this.paywallAlertMessage = paywallAlertMessage;
    }

    @JsonProperty("paywallAlertButtonOk")
    public void setPaywallAlertButtonOk(String paywallAlertButtonOk) {
        this.paywallAlertButtonOk = paywallAlertButtonOk;
    }

    @JsonProperty("paywallTextTitleAppended")
    public void setPaywallTextTitleAppended(String paywallTextTitleAppended) {
        this.paywallTextTitleAppended = paywallTextTitleAppended;
    }

    /**
     * Cadence and start are stored separately and returned by getPaywallMeterCadence and
     * getPaywallMeterStart; nothing here relates one to the other.
     */
    @JsonProperty("paywallMeterCadence")
    public void setPaywallMeterCadence(int paywallMeterCadence) {
        this.paywallMeterCadence = paywallMeterCadence;
    }

    @JsonProperty("paywallMeterStart")
    public void setPaywallMeterStart(int paywallMeterStart) {
        this.paywallMeterStart = paywallMeterStart;
    }

    @JsonProperty("paywallMeterToastText")
    public void setPaywallMeterToastText(String paywallMeterToastText) {
        this.paywallMeterToastText = paywallMeterToastText;
    }

    @JsonProperty("paywallMeterPenultimateToastText")
    public void setPaywallMeterPenultimateToastText(String paywallMeterPenultimateToastText) {
        this.paywallMeterPenultimateToastText = paywallMeterPenultimateToastText;
    }

    @JsonProperty("paywallMeterUltimateToastText")
    public void setPaywallMeterUltimateToastText(String paywallMeterUltimateToastText) {
        this.paywallMeterUltimateToastText = paywallMeterUltimateToastText;
    }

    @JsonProperty("paywallMeterToastSubscribeButtonText")
    public void setPaywallMeterToastSubscribeButtonText(String paywallMeterToastSubscribeButtonText) {
        this.paywallMeterToastSubscribeButtonText = paywallMeterToastSubscribeButtonText;
    }

    /**
     * The JSON key carries the "InSeconds" suffix while this setter and its getter
     * getPaywallMeterDismissTimer do not, so renaming the annotation would stop the value from
     * binding.
     */
    @JsonProperty("paywallMeterDismissTimerInSeconds")
    public void setPaywallMeterDismissTimer(int paywallMeterDismissTimer) {
        this.paywallMeterDismissTimerInSeconds = paywallMeterDismissTimer;
    }

    @JsonProperty("paywallMeterSticky")
    public void setPaywallMeterSticky(boolean paywallMeterSticky) {
        this.paywallMeterSticky = paywallMeterSticky;
    }

    @JsonProperty("assetPaywallMeterEnabled")
    public void setAssetPaywallMeterEnabled(boolean assetPaywallMeterEnabled) {
        this.assetPaywallMeterEnabled = assetPaywallMeterEnabled;
    }

    /**
     * Replaces the -1 default; a payload of 0 or a negative number is stored as is.
     */
    @JsonProperty("paywallCharacterCount")
    public void setPaywallCharacterCount(int paywallCharacterCount) {
        this.paywallCharacterCount = paywallCharacterCount;
    }

    @JsonProperty("supportEmail")
    public void setSupportEmail(String supportEmail) {
        this.supportEmail = supportEmail;
    }

    @JsonProperty("supportPhone")
    public void setSupportPhone(String supportPhone) {
        this.supportPhone = supportPhone;
    }

    /**
     * Price is kept as text exactly as sent; it is not parsed or formatted here.
     */
    @JsonProperty("subscriptionPrice")
    public void setSubscriptionPrice(String subscriptionPrice) {
        this.subscriptionPrice = subscriptionPrice;
    }

    @Override
    public String getSupportEmail() {
        return supportEmail;
    }

    @Override
    public String getSupportPhone() {
        return supportPhone;
    }

    /**
     * Stored without a range check; the field reads 0 when the key is absent.
     */
    @JsonProperty("maxMeteredContentViewCount")
    public void setMaxMeteredContentViewCount(int maxMeteredContentViewCount){
        this.maxMeteredContentViewCount = maxMeteredContentViewCount;
    }

    @Override
    public int getMaxMeteredContentViewCount() {
        return maxMeteredContentViewCount;
    }

    /**
     * Kept separately from maxMeteredContentViewCount; no check makes one smaller or larger than
     * the other.
     */
    @JsonProperty("registrationMeteredContentViewCount")
    public void setRegistrationMeteredContentViewCount(int registrationMeteredContentViewCount) {
        this.registrationMeteredContentViewCount = registrationMeteredContentViewCount;
    }

    @Override
    public int getRegistrationMeteredContentViewCount() {
        return this.registrationMeteredContentViewCount;
    }

    @Override
    public String getSubscriptionPrice() {
        return this.subscriptionPrice;
    }

    @Override
    public String getPremiumPaywallTextTitle() { return this.premiumPaywallTextTitle; }

    @Override
    public String getPremiumPaywallTextBody() { return this.premiumPaywallTextBody; }

    @Override
    public String getPremiumPaywallTextTitleAppended() {
        return this.premiumPaywallTextTitle;
    }

    @Override
    public String getPremiumPaywallTextSubscribe() {
        return this.premiumPaywallTextSubscribe;
    }

    @Override
    public String getPremiumPaywallTextSignIn() {
        return this.premiumPaywallTextSignIn;
    }

    /**
     * Returns a boxed Boolean built from a primitive expression, so it is never null. Example:
     * with the flag sent as true but no paywallMode key, payWallType stays NONE and the result is
     * false. With the flag's default of false, the result is false for any paywall type.
     */
    @Override
    public Boolean isPremiumPaywallBlockerModalEnabled() {
        return premiumPaywallBlockerModalEnabled && payWallType != PayWallType.NONE;
    }

    /**
     * Because premiumPaywallEnabled defaults to true, the result normally depends only on
     * payWallType: absent paywallMode gives NONE and false, and any mode other than NONE gives
     * true unless the payload also sends premiumPaywallEnabled false.
     */
    @Override
    public boolean isPremiumPaywallEnabled() { return this.premiumPaywallEnabled && payWallType != PayWallType.NONE; }

    /**
     * Returns the value bound from "paywallMeterDismissTimerInSeconds", or -1 when absent.
     */
    @Override
    public int getPaywallMeterDismissTimer() {
        return this.paywallMeterDismissTimerInSeconds;
    }

    @Override
    public boolean getPaywallMeterSticky() {
        return this.paywallMeterSticky;
    }

    /**
     * Stored as given; isModalEnabled reads it without checking sessionsUntilModal or any paywall
     * type.
     */
    @JsonProperty("modalEnabled")
    public void setModalEnabled(boolean modalEnabled) {
        this.modalEnabled = modalEnabled;
    }

    @JsonProperty("premiumPaywallTextTitle")
    public void setPremiumPaywallTextTitle(String premiumPaywallTextTitle) { this.premiumPaywallTextTitle = premiumPaywallTextTitle; }

    @JsonProperty("premiumPaywallTextBody")
    public void setPremiumPaywallTextBody(String premiumPaywallTextBody) { this.premiumPaywallTextBody = premiumPaywallTextBody; }

    @JsonProperty("premiumPaywallTextSubscribe")
    public void setPremiumPaywallTextSubscribe(String premiumPaywallTextSubscribe) {
        this.premiumPaywallTextSubscribe = premiumPaywallTextSubscribe;
    }

    @JsonProperty("premiumPaywallTextSignIn")
    public void setPremiumPaywallTextSignIn(String premiumPaywallTextSignIn) {
        this.premiumPaywallTextSignIn = premiumPaywallTextSignIn;
    }

    /**
     * Changing this alone does not turn the premium paywall on while payWallType is NONE; see
     * isPremiumPaywallEnabled.
     */
    @JsonProperty("premiumPaywallEnabled")
    public void setPremiumPaywallEnabled(boolean premiumPaywallEnabled) { this.premiumPaywallEnabled = premiumPaywallEnabled; }

    /**
     * The stored flag is ANDed with the paywall-type check in isPremiumPaywallBlockerModalEnabled,
     * so setting it true is necessary but not enough.
     */
    @JsonProperty("premiumPaywallBlockerModalEnabled")
    public void setPremiumPaywallBlockerModalEnabled(boolean premiumPaywallBlockerModalEnabled) { this.premiumPaywallBlockerModalEnabled = premiumPaywallBlockerModalEnabled; }

    @JsonProperty("modalTitle")
    public void setModalTitle(String modalTitle) {
        this.modalTitle = modalTitle;
    }

    @JsonProperty("modalButtonSubText")
    public void setModalButtonSubText(String modalButtonSubText) {
        this.modalButtonSubText = modalButtonSubText;
    }

    @JsonProperty("modalDescription")
    public void setModalDescription(String modalDescription) {
        this.modalDescription = modalDescription;
    }

    @JsonProperty("modalNegativeButton")
    public void setModalNegativeButton(String modalNegativeButton) {
        this.modalNegativeButton = modalNegativeButton;
    }

    @JsonProperty("modalPositiveButton")
    public void setModalPositiveButton(String modalPositiveButton) {
        this.modalPositiveButton = modalPositiveButton;
    }

    /**
     * Replaces the default of 4 with any int, including 0 or a negative value.
     */
    @JsonProperty("sessionsUntilModal")
    public void setSessionsUntilModal(int sessionsUntilModal) {
        this.sessionsUntilModal = sessionsUntilModal;
    }

    /**
     * Returns NONE on a fresh instance and whenever the payload omits paywallMode.
     */
    @Override
    public PayWallType getPaywallType() {
        return payWallType;
    }

    /**
     * Returns Integer.MAX_VALUE unless the payload supplied numberOfVisibleParagraphs.
     */
    @Override
    public int getNumberOfVisibleParagraphs() {
        return numberOfVisibleParagraphs;
    }

    @Override
    public String getPaywallTextTitle() {
        return paywallTextTitle;
    }

    @Override
    public String getPremiumPaywallTextSubtitle() {
        return this.premiumPaywallTextSubtitle;
    }

    @Override
    public String getPaywallTextBody() {
        return paywallTextBody;
    }

    @Override
    public String getPaywallTextSubscribe() {
        return paywallTextSubscribe;
    }

    @Override
    public String getPaywallTextSignIn() {
        return paywallTextSignIn;
    }

    @Override
    public String getPaywallAlertMessage() {
        return paywallAlertMessage;
    }

    @Override
    public String getPaywallAlertButtonOk() {
        return paywallAlertButtonOk;
    }

    @Override
    public String getPaywallTextTitleAppended() {
        return paywallTextTitleAppended;
    }

    /**
     * The register-paywall texts here are independent of the paywallText fields above; none falls
     * back to another when empty.
     */
    @JsonProperty("registerPaywallTextTitle")
    public void setRegisterPaywallTextTitle(String registerPaywallTextTitle) {
        this.registerPaywallTextTitle = registerPaywallTextTitle;
    }

    @Override
    public String getRegisterPaywallTextTitle() {
        return registerPaywallTextTitle;
    }

    @JsonProperty("registerPaywallTextBody")
    public void setRegisterPaywallTextBody(String registerPaywallTextBody) {
        this.registerPaywallTextBody = registerPaywallTextBody;
    }

    @Override
    public String getRegisterPaywallTextBody() {
        return registerPaywallTextBody;
    }

    @JsonProperty("registerPaywallTextAction")
    public void setRegisterPaywallTextAction(String registerPaywallTextAction) {
        this.registerPaywallTextAction = registerPaywallTextAction;
    }

    @Override
    public String getRegisterPaywallTextAction() {
        return registerPaywallTextAction;
    }

    @JsonProperty("registerPaywallTextSignIn")
    public void setRegisterPaywallTextSignIn(String registerPaywallTextSignIn) {
        this.registerPaywallTextSignIn = registerPaywallTextSignIn;
    }

    @Override
    public String getRegisterPaywallTextSignIn() {
        return registerPaywallTextSignIn;
    }

    /**
     * Returns 1 when the key is absent, from the field default.
     */
    @Override
    public int getPaywallMeterCadence() {
        return paywallMeterCadence;
    }

    @Override
    public int getPaywallMeterStart() {
        return paywallMeterStart;
    }

    @Override
    public String getPaywallMeterToastText() {
        return paywallMeterToastText;
    }

    @Override
    public String getPaywallMeterPenultimateToastText() {
        return paywallMeterPenultimateToastText;
    }

    @Override
    public String getPaywallMeterUltimateToastText() {
        return paywallMeterUltimateToastText;
    }

    @Override
    public String getPaywallMeterToastSubscribeButtonText() {
        return paywallMeterToastSubscribeButtonText;
    }

    @Override
    public boolean getAssetPaywallMeterEnabled() {
        return assetPaywallMeterEnabled;
    }

    /**
     * Returns -1 when the key is absent, from the field default.
     */
    @Override
    public int getPaywallCharacterCount() {
        return paywallCharacterCount;
    }

    @Override
    public String getModalNegativeButton() {
        return modalNegativeButton;
    }

    @Override
    public String getModalTitle() {
        return modalTitle;
    }

    @Override
    public String getModalDescription() {
        return modalDescription;
    }

    @Override
    public String getModalButtonSubText() {
        return modalButtonSubText;
    }

    @Override
    public String getModalPositiveButton() {
        return modalPositiveButton;
    }

    /**
     * Reads the stored flag only, with no paywall-type gate, unlike the premium-paywall getters.
     */
    @Override
    public boolean isModalEnabled() {
        return modalEnabled;
    }

    @Override
    public int getSessionsUntilModal() {
        return sessionsUntilModal;
    }

    /**
     * Run this after binding, because on a fresh instance both required fields are still null and
     * the call throws. Only null fails: an empty hostname or uaid passes. No field is changed, so
     * repeated calls give the same outcome, and no other field, including uaidCrosswords, is
     * checked.
     */
    @Override
    public void transform() throws InvalidEntityException {
        // Either field missing is enough to fail; the exception message does not say which one was
        // null.
        if (hostname == null || uaid == null) {
            throw new InvalidEntityException("Missing required GUP elements");
        }
    }

    @Override
    public String getReTargetModalDescription() {
        return reTargetModalDescription;
    }

    @Override
    public String getReTargetModalPositiveButton() {
        return reTargetModalPositiveButton;
    }

    /**
     * The retarget modal texts are stored separately from modalTitle, modalDescription and
     * modalPositiveButton and do not fall back to them.
     */
    @JsonProperty("reTargetModalDescription")
    public void setReTargetModalDescription(String reTargetModalDescription) {
        this.reTargetModalDescription = reTargetModalDescription;
    }

    @JsonProperty("reTargetModalPositiveButton")
    public void setReTargetModalPositiveButton(String reTargetModalPositiveButton) {
        this.reTargetModalPositiveButton = reTargetModalPositiveButton;
    }

    @Override
    public String getReTargetPaywallTextTitle() {
        return reTargetPaywallTextTitle;
    }

    @JsonProperty("reTargetPaywallTextTitle")
    public void setReTargetPaywallTextTitle(String reTargetPaywallTextTitle) {
        this.reTargetPaywallTextTitle = reTargetPaywallTextTitle;
    }

    @Override
    public String getReTargetPaywallTextTitleAppended() {
        return reTargetPaywallTextTitleAppended;
    }

    @JsonProperty("reTargetPaywallTextTitleAppended")
    public void setReTargetPaywallTextTitleAppended(String reTargetPaywallTextTitleAppended) {
        this.reTargetPaywallTextTitleAppended = reTargetPaywallTextTitleAppended;
    }

    @Override
    public String getReTargetpaywallTextSubscribe() {
        return reTargetpaywallTextSubscribe;
    }

    /**
     * The key keeps the lower-case "p" of the field name, so the payload has to match that
     * spelling exactly.
     */
    @JsonProperty("reTargetpaywallTextSubscribe")
    public void setReTargetpaywallTextSubscribe(String reTargetpaywallTextSubscribe) {
        this.reTargetpaywallTextSubscribe = reTargetpaywallTextSubscribe;

    }

    @Override
    public String getReTargetPaywallMeterToastSubscribeButtonText() {
        return reTargetPaywallMeterToastSubscribeButtonText;
    }

    /**
     * The retarget toast button text has its own field; getPaywallMeterToastSubscribeButtonText
     * keeps returning the non-retarget value.
     */
    @JsonProperty("reTargetPaywallMeterToastSubscribeButtonText")
    public void setReTargetPaywallMeterToastSubscribeButtonText(String reTargetPaywallMeterToastSubscribeButtonText) {
        this.reTargetPaywallMeterToastSubscribeButtonText = reTargetPaywallMeterToastSubscribeButtonText;
    }

    @Override
    public String getReTargetPremiumPaywallTextTitle() {
        return reTargetPremiumPaywallTextTitle;
    }

    @JsonProperty("reTargetPremiumPaywallTextTitle")
    public void setReTargetPremiumPaywallTextTitle(String reTargetPremiumPaywallTextTitle) {
        this.reTargetPremiumPaywallTextTitle = reTargetPremiumPaywallTextTitle;
    }

    @Override
    public String getReTargetPremiumPaywallTextSubscribe() {
        return reTargetPremiumPaywallTextSubscribe;
    }

    @JsonProperty("reTargetPremiumPaywallTextSubscribe")
    public void setReTargetPremiumPaywallTextSubscribe(String reTargetPremiumPaywallTextSubscribe) {
        this.reTargetPremiumPaywallTextSubscribe = reTargetPremiumPaywallTextSubscribe;

    }

    @Override
    public String getReTargetPaywallMeterModalDescription() {
        return reTargetPaywallMeterModalDescription;
    }

    /**
     * Stored as given; the non-retarget paywallMeterModalDescription keeps its own value.
     */
    @JsonProperty("reTargetPaywallMeterModalDescription")
    public void setReTargetPaywallMeterModalDescription(String reTargetPaywallMeterModalDescription) {
        this.reTargetPaywallMeterModalDescription = reTargetPaywallMeterModalDescription;

    }

    @Override
    public String getReTargetPaywallMeterModalPositiveBtn() {
        return reTargetPaywallMeterModalPositiveBtn;
    }

    @JsonProperty("reTargetPaywallMeterModalPositiveBtn")
    public void setReTargetPaywallMeterModalPositiveBtn(String reTargetPaywallMeterModalPositiveBtn) {
        this.reTargetPaywallMeterModalPositiveBtn = reTargetPaywallMeterModalPositiveBtn;
    }

    @Override
    public String getReTargetModalTitle() {
        return reTargetModalTitle;
    }

    @JsonProperty("reTargetModalTitle")
    public void setReTargetModalTitle(String reTargetModalTitle) {
        this.reTargetModalTitle = reTargetModalTitle;
    }

    @Override
    public String getAbandonDialogTextTitle() {
        return abandonDialogTextTitle;
    }

    /**
     * The three abandon-dialog texts default to "" and are read back unchanged; the retarget
     * message and subscribe texts below are separate fields with no title of their own.
     */
    @JsonProperty("abandonDialogTextTitle")
    public void setAbandonDialogTextTitle(String abandonDialogTextTitle) {
        this.abandonDialogTextTitle = abandonDialogTextTitle;
    }

    @Override
    public String getAbandonDialogTextMessage() {
        return abandonDialogTextMessage;
    }

    @JsonProperty("abandonDialogTextMessage")
    public void setAbandonDialogTextMessage(String abandonDialogTextMessage) {
        this.abandonDialogTextMessage = abandonDialogTextMessage;
    }

    @Override
    public String getAbandonDialogTextSubscribe() {
        return abandonDialogTextSubscribe;
    }

    @JsonProperty("abandonDialogTextSubscribe")
    public void setAbandonDialogTextSubscribe(String abandonDialogTextSubscribe) {
        this.abandonDialogTextSubscribe = abandonDialogTextSubscribe;
    }

    @Override
    public String getReTargetAbandonDialogTextMessage() {
        return reTargetAbandonDialogTextMessage;
    }

    @JsonProperty("reTargetAbandonDialogTextMessage")
    public void setReTargetAbandonDialogTextMessage(String reTargetAbandonDialogTextMessage) {
        this.reTargetAbandonDialogTextMessage = reTargetAbandonDialogTextMessage;
    }

    @Override
    public String getReTargetAbandonDialogTextSubscribe() {
        return reTargetAbandonDialogTextSubscribe;
    }

    @JsonProperty("reTargetAbandonDialogTextSubscribe")
    public void setReTargetAbandonDialogTextSubscribe(String reTargetAbandonDialogTextSubscribe) {
        this.reTargetAbandonDialogTextSubscribe = reTargetAbandonDialogTextSubscribe;
    }

    /**
     * Reads registerRequiredEnabled, which defaults to true, so a payload without that key reports
     * registration as required.
     */
    @Override
    public boolean isRegistrationRequiredEnabled() {
        return registerRequiredEnabled;
    }

    /**
     * Defaults to false; the front-toast texts are returned by their own getters whether or not
     * this flag is set.
     */
    @Override
    public boolean isFrontToastEnabled() {
        return frontToastEnabled;
    }

    /**
     * Bound from "paywallFrontToastText"; the differently named parameter has no effect on
     * binding.
     */
    @JsonProperty("paywallFrontToastText")
    public void setPaywallFrontToastText(String paywallTextFrontToast) {
        this.paywallFrontToastText = paywallTextFrontToast;
    }

    @JsonProperty("frontToastEnabled")
    public void setFrontToastEnabled(boolean frontToastEnabled) {
        this.frontToastEnabled = frontToastEnabled;
    }

    @Override
    public String getPaywallFrontToastText(){
        return paywallFrontToastText;
    }

    /**
     * This is the only writer of registerRequiredEnabled; the getter for it is
     * isRegistrationRequiredEnabled.
     */
    @JsonProperty("registerRequiredEnabled")
    public void setRegisterRequiredEnabled(boolean registerRequiredEnabled) {
        this.registerRequiredEnabled = registerRequiredEnabled;
    }

    @Override
    public String getRegisterRequiredTitle() {
        return registerRequiredTitle;
    }

    @JsonProperty("registerRequiredTitle")
    public void setRegisterRequiredTitle(String registerRequiredTitle) {
        this.registerRequiredTitle = registerRequiredTitle;
    }

    @Override
    public String getRegisterRequiredSignIn() {
        return registerRequiredSignIn;
    }

    @JsonProperty("registerRequiredSignIn")
    public void setRegisterRequiredSignIn(String registerRequiredSignIn) {
        this.registerRequiredSignIn = registerRequiredSignIn;
    }

    @Override
    public String getRegisterRequiredSignUp() {
        return registerRequiredSignUp;
    }

    @Override
    public String getToastAction() {
        return toastAction;
    }

    @Override
    public String getPaywallMeterToastRegister() {
        return paywallMeterToastRegister;
    }

    /**
     * Defaults to false; the penultimate-modal register texts below are returned whatever this
     * flag holds.
     */
    @Override
    public boolean getPaywallMeterPenultimateModalRegisterEnabled() {
        return paywallMeterPenultimateModalRegisterEnabled;
    }

    @Override
    public String getPaywallMeterPenultimateModalRegisterTitle() {
        return paywallMeterPenultimateModalRegisterTitle;
    }

    @Override
    public String getPaywallMeterPenultimateModalRegisterSubtitle() {
        return paywallMeterPenultimateModalRegisterSubtitle;
    }

    @Override
    public String getPaywallMeterPenultimateModalRegisterSubscribeButtonTitle() {
        return paywallMeterPenultimateModalRegisterSubscribeButtonTitle;
    }

    @Override
    public String getPaywallMeterPenultimateModalRegisterDeclineButtonTitle() {
        return paywallMeterPenultimateModalRegisterDeclineButtonTitle;
    }

    /**
     * Stored as given with no check against any other toast field.
     */
    @JsonProperty("toastAction")
    public void setToastAction(String toastAction) {
        this.toastAction = toastAction;
    }

    @JsonProperty("paywallMeterToastRegister")
    public void setPaywallMeterToastRegister(String paywallMeterToastRegister) {
        this.paywallMeterToastRegister = paywallMeterToastRegister;
    }

    /**
     * Replaces the false default only when the payload carries the key.
     */
    @JsonProperty("paywallMeterPenultimateModalRegisterEnabled")
    public void setPaywallMeterPenultimateModalRegisterEnabled(boolean paywallMeterPenultimateModalRegisterEnabled) {
        this.paywallMeterPenultimateModalRegisterEnabled = paywallMeterPenultimateModalRegisterEnabled;
    }

    @JsonProperty("paywallMeterPenultimateModalRegisterTitle")
    public void setPaywallMeterPenultimateModalRegisterTitle(String paywallMeterPenultimateModalRegisterTitle) {
        this.paywallMeterPenultimateModalRegisterTitle = paywallMeterPenultimateModalRegisterTitle;
    }

    @JsonProperty("paywallMeterPenultimateModalRegisterSubtitle")
    public void setPaywallMeterPenultimateModalRegisterSubtitle(String paywallMeterPenultimateModalRegisterSubtitle) {
        this.paywallMeterPenultimateModalRegisterSubtitle = paywallMeterPenultimateModalRegisterSubtitle;
    }

    @JsonProperty("paywallMeterPenultimateModalRegisterSubscribeButtonTitle")
    public void setPaywallMeterPenultimateModalRegisterSubscribeButtonTitle(String paywallMeterPenultimateModalRegisterSubscribeButtonTitle) {
        this.paywallMeterPenultimateModalRegisterSubscribeButtonTitle = paywallMeterPenultimateModalRegisterSubscribeButtonTitle;
    }

    @JsonProperty("paywallMeterPenultimateModalRegisterDeclineButtonTitle")
    public void setPaywallMeterPenultimateModalRegisterDeclineButtonTitle(String paywallMeterPenultimateModalRegisterDeclineButtonTitle) {
        this.paywallMeterPenultimateModalRegisterDeclineButtonTitle = paywallMeterPenultimateModalRegisterDeclineButtonTitle;
    }

    @JsonProperty("registerRequiredSignUp")
    public void setRegisterRequiredSignUp(String registerRequiredSignUp) {
        this.registerRequiredSignUp = registerRequiredSignUp;
    }

    /**
     * Returns null when the payload omits featureUAID, and otherwise the map passed to the setter
     * itself, not a copy.
     */
    @Override
    public Map<String, String> getFeatureUAID() {
        return featureUAID;
    }

    /**
     * Stores the caller's map reference; an explicit null is stored as null.
     */
    @JsonProperty("featureUAID")
    public void setFeatureUAID(Map<String, String> featureUAID) {
        this.featureUAID = featureUAID;
    }

    /**
     * Each winback getter returns its own stored value; this class does not AND the general
     * winback flag with the on-hold flag.
     */
    @Override
    public boolean getWinbackPromptsEnabled() {
        return winbackPromptsEnabled;
    }

    @JsonProperty("winbackPromptsEnabled")
    public void setWinbackPromptsEnabled(boolean winbackPromptsEnabled) {
        this.winbackPromptsEnabled = winbackPromptsEnabled;
    }

    /**
     * Defaults to true, independently of winbackPromptsEnabled.
     */
    @Override
    public boolean getWinbackOnHoldPromptEnabled() {
        return winbackOnHoldPromptEnabled;
    }

    @JsonProperty("winbackOnHoldPromptEnabled")
    public void setWinbackOnHoldPromptEnabled(boolean winbackOnHoldPromptEnabled) {
        this.winbackOnHoldPromptEnabled = winbackOnHoldPromptEnabled;
    }

    /**
     * The grace-period, on-hold, canceled and cancelation-expired groups each keep four separate
     * texts that default to "" and never fall back to one another.
     */
    @Override
    public String getWinbackGracePeriodTitle() {
        return winbackGracePeriodTitle;
    }

    @Override
    public String getWinbackGracePeriodDescription() {
        return winbackGracePeriodDescription;
    }

    @Override
    public String getWinbackGracePeriodUpdateButtonText() {
        return winbackGracePeriodUpdateButtonText;
    }

    @Override
    public String getWinbackGracePeriodDeclineButtonText() {
        return winbackGracePeriodDeclineButtonText;
    }

    /**
     * Grace-period setters store their text exactly as received.
     */
    @JsonProperty("winbackGracePeriodTitle")
    public void setWinbackGracePeriodTitle(String winbackGracePeriodTitle) {
        this.winbackGracePeriodTitle = winbackGracePeriodTitle;
    }

    @JsonProperty("winbackGracePeriodDescription")
    public void setWinbackGracePeriodDescription(String winbackGracePeriodDescription){
        this.winbackGracePeriodDescription = winbackGracePeriodDescription;
    }

    @JsonProperty("winbackGracePeriodUpdateButtonText")
    public void setWinbackGracePeriodUpdateButtonText(String winbackGracePeriodUpdateButtonText){
        this.winbackGracePeriodUpdateButtonText = winbackGracePeriodUpdateButtonText;
    }

    @JsonProperty("winbackGracePeriodDeclineButtonText")
    public void setWinbackGracePeriodDeclineButtonText(String winbackGracePeriodDeclineButtonText){
        this.winbackGracePeriodDeclineButtonText = winbackGracePeriodDeclineButtonText;
    }

    @Override
    public String getWinbackOnHoldTitle() {
        return winbackOnHoldTitle;
    }

    @Override
    public String getWinbackOnHoldDescription() {
        return winbackOnHoldDescription;
    }

    @Override
    public String getWinbackOnHoldUpdateButtonText() {
        return winbackOnHoldUpdateButtonText;
    }

    @Override
    public String getWinbackOnHoldDeclineButtonText() {
        return winbackOnHoldDeclineButtonText;
    }

    /**
     * On-hold setters store their text exactly as received, including null.
     */
    @JsonProperty("winbackOnHoldTitle")
    public void setWinbackOnHoldTitle(String winbackOnHoldTitle) {
        this.winbackOnHoldTitle = winbackOnHoldTitle;
    }

    @JsonProperty("winbackOnHoldDescription")
    public void setWinbackOnHoldDescription(String winbackOnHoldDescription) {
        this.winbackOnHoldDescription = winbackOnHoldDescription;
    }

    @JsonProperty("winbackOnHoldUpdateButtonText")
    public void setWinbackOnHoldUpdateButtonText(String winbackOnHoldUpdateButtonText) {
        this.winbackOnHoldUpdateButtonText = winbackOnHoldUpdateButtonText;
    }

    @JsonProperty("winbackOnHoldDeclineButtonText")
    public void setWinbackOnHoldDeclineButtonText(String winbackOnHoldDeclineButtonText) {
        this.winbackOnHoldDeclineButtonText = winbackOnHoldDeclineButtonText;
    }

    /**
     * Returns "" unless the payload set winbackCanceledTitle.
     */
    @Override
    public String getWinbackCanceledTitle() {
        return winbackCanceledTitle;
    }

    @Override
    public String getWinbackCanceledDescription() {
        return winbackCanceledDescription;
    }

    @Override
    public String getWinbackCanceledUpdateButtonText() {
        return winbackCanceledUpdateButtonText;
    }

    @Override
    public String getWinbackCanceledDeclineButtonText() {
        return winbackCanceledDeclineButtonText;
    }

    /**
     * Returns "" unless the payload set winbackCancelationExpiredTitle.
     */
    @Override
    public String getWinbackCancelationExpiredTitle() {
        return winbackCancelationExpiredTitle;
    }

    @Override
    public String getWinbackCancelationExpiredDescription() {
        return winbackCancelationExpiredDescription;
    }

    @Override
    public String getWinbackCancelationExpiredUpdateButtonText() {
        return winbackCancelationExpiredUpdateButtonText;
    }

    @Override
    public String getWinbackCancelationExpiredDeclineButtonText() {
        return winbackCancelationExpiredDeclineButtonText;
    }

    /**
     * Cancelation-expired setters store their text exactly as received.
     */
    @JsonProperty("winbackCancelationExpiredTitle")
    public void setWinbackCancelationExpiredTitle(String winbackCancelationExpiredTitle) {
        this.winbackCancelationExpiredTitle = winbackCancelationExpiredTitle;
    }

    @JsonProperty("winbackCancelationExpiredDescription")
    public void setWinbackCancelationExpiredDescription(String winbackCancelationExpiredDescription) {
        this.winbackCancelationExpiredDescription = winbackCancelationExpiredDescription;
    }

    @JsonProperty("winbackCancelationExpiredUpdateButtonText")
    public void setWinbackCancelationExpiredUpdateButtonText(String winbackCancelationExpiredUpdateButtonText) {
        this.winbackCancelationExpiredUpdateButtonText = winbackCancelationExpiredUpdateButtonText;
    }

    @JsonProperty("winbackCancelationExpiredDeclineButtonText")
    public void setWinbackCancelationExpiredDeclineButtonText(String winbackCancelationExpiredDeclineButtonText) {
        this.winbackCancelationExpiredDeclineButtonText = winbackCancelationExpiredDeclineButtonText;
    }

    /**
     * Canceled setters store their text exactly as received.
     */
    @JsonProperty("winbackCanceledTitle")
    public void setWinbackCanceledTitle(String winbackCanceledTitle) {
        this.winbackCanceledTitle = winbackCanceledTitle;
    }

    @JsonProperty("winbackCanceledDescription")
    public void setWinbackCanceledDescription(String winbackCanceledDescription) {
        this.winbackCanceledDescription = winbackCanceledDescription;
    }

    @JsonProperty("winbackCanceledUpdateButtonText")
    public void setWinbackCanceledUpdateButtonText(String winbackCanceledUpdateButtonText) {
        this.winbackCanceledUpdateButtonText = winbackCanceledUpdateButtonText;
    }

    @JsonProperty("winbackCanceledDeclineButtonText")
    public void setWinbackCanceledDeclineButtonText(String winbackCanceledDeclineButtonText) {
        this.winbackCanceledDeclineButtonText = winbackCanceledDeclineButtonText;
    }

    /**
     * Returns "" when the key is absent, from the field default, or null if the payload sent an
     * explicit null.
     */
    @Override
    public String getSubscriptionHeader() {
        return subscriptionHeader;
    }

    @JsonProperty("subscriptionHeader")
    public void setSubscriptionHeader(String subscriptionHeader) {
        this.subscriptionHeader = subscriptionHeader;
    }
}
