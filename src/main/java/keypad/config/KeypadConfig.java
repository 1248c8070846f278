/*
 * Collects the keypad and pattern-lock settings as public fields that other code reads and writes
 * directly. The no-argument constructor leaves only the field initializers. The Bundle constructor
 * reads each option under its mTK_ key with a fallback, then forces out-of-range values back into
 * fixed ranges before it returns. keyBuffer and bufferIndex hold shared input state, and
 * resetBuffer wipes both. The class is Serializable, so callbackListener, itself Serializable, can
 * travel with it, while the transient mBundle does not.
 */
package keypad.config;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.Arrays;

import app.signing.HiddenText;

public class KeypadConfig implements Serializable, Parcelable {
    /**
     * Index paired with keyBuffer; resetBuffer sets it back to 0 each time it overwrites the
     * buffer.
     */
    public int bufferIndex;
    /**
     * Two slots, both null until assigned; neither constructor fills them.
     */
    public StringBuffer[] characterBuffers = new StringBuffer[2];
    public String dummyString = "";
    public int extraOption;
    public int inputType;
    public String inputText = "";
    public int keypadVibrationMilliseconds;
    public int keypadVibrationAmplitude;
    public String label;
    public int cursorIndex;
    public String licenseFileName;
    public int cursorPos;
    public int maxLength;
    /**
     * Keeps the Bundle given to the Bundle constructor; being transient, default Java
     * serialization skips it, so a deserialized config has it null.
     */
    private transient Bundle mBundle;
    public String maxLengthMessage = "";
    public int minLength;
    public String minLengthMessage = "";
    public int keypadType;
    public boolean keypadUseVibration;
    public int keypadMargin = 0;
    public int keypadTopMargin = 0;
    public int keypadHighestTopMargin = 0;
    public boolean disableSpace;
    /**
     * The initial 40 applies only to the no-argument constructor; the Bundle constructor also
     * falls back to 40 and then resets anything outside 30..100 to 30.
     */
    public int editCharReduceRate = 40;
    public boolean useAnimationWaterEffect;
    public boolean showCursor = false;
    public int keypadMaxWidthPortrait = 0;
    public boolean secureMode = false;
    public String disableSymbolMessage = "";
    public String hintText;

    public String patternDefaultLabel;
    public String patternWrongLabel;
    public boolean patternUseStealthMode;
    /**
     * Both ratios start at 1.0; the Bundle constructor clamps them into 0.3..2.5.
     */
    public float patternDotSizeRatio = 1.0f;
    public float patternLineSizeRatio = 1.0f;

    public int patternDefaultColor;
    public int patternWrongColor;
    public int patternMinLength = 4;
    public int patternClearDelayMillis;
    public int patternTitleDefaultColor;
    public int patternTitleWrongColor;
    public boolean patternUseLogoAnimation;
    public int patternLineColor;
    public boolean patternUseVibration;
    public int patternVibrationAmplitude;
    public int patternVibrationMilliseconds;
    public boolean patternUseDarkmode;
    /**
     * Restored from the Bundle by getSerializable and left null when the key is absent, so check
     * it before calling onCancel or onResult.
     */
    public IntentCallback callbackListener;

    public boolean useCustomCursor = false;
    public int hintTextSize = 0;
    public String rsaPublicKey = "";
    public String eccPublicKey = "";
    public boolean disableSymbol;
    public boolean sequentialKey;
    public boolean disableCompleteClose = false;
    public boolean playResButtonSound = false;
    public int buttonEventListenerType = 0;
    public String alertDialogTitle = "";
    public int leftRightMargin = 0;
    public boolean useTalkBack = false;
    public boolean supportSpeakPassword = false;
    public boolean useShiftOption = false;
    public boolean keypadFlag = false;
    public int language = 0;
    public boolean useClearButton = false;
    public boolean numpadUseCancelBtn = false;
    public boolean qwertyUseCancelBtn = true;
    public boolean sameKeyEncrypt = false;
    public boolean disableButtonEffect = false;
    public boolean useAutoFocusing = false;
    public String titleLabel = "";
    /**
     * These four start at 1.0 here, but the Bundle constructor falls back to 0.0 when a key is
     * missing, so the two construction paths give different values.
     */
    public float qwertyHeight = 1.0f;
    public float numberHeight = 1.0f;
    public float qwertyHorizontalHeight = 1.0f;
    public float numberHorizontalHeight = 1.0f;
    public float qwertyButtonMargin = 1.0f;
    public float numberButtonMargin = 1.0f;
    public String customNaviImagePrefix = "";
    public boolean useNavibar = false;
    /**
     * Neither constructor allocates this buffer, so it stays null until some caller assigns it.
     */
    public byte[] keyBuffer;
    public int hideTimerDelay = 2;
    public String noticeMessage = "";
    public String infoMessage = "";
    public boolean useCustomDummy = false;
    public boolean disableDragEffect = false;
    public boolean emptyKeyFlag = false;
    public boolean preventCapture = false;
    public boolean useKeypadAnimation = false;
    public boolean toastMaxAlert = true;
    public boolean toastMinAlert = false;
    public boolean useCustomMaxAlert = false;
    public boolean useCustomMinAlert = false;
    public boolean randomNumpad = false;
    public boolean useBankOption = false;
    public int newTypeKeyboard = 0;
    public boolean useLandscapeScale = false;
    public boolean useFullscreenTheme = false;
    public int keypadBgColor = 0;
    public boolean qwertySwapSymbolRearrange = false;
    public boolean numberSwapBackspaceComplete = false;
    public boolean useRandomNumpadCompleteButton = false;
    public boolean useForceLandscapeImage = false;
    public boolean randomNumberChangeCompleteToRearrange = false;
    public boolean useCustomDummyComplete = false;
    public float widthScalePortrait = 1.0f;
    public int keypadMaxWidthLandscape = 0;
    public int spareValue = 0;

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel dest, int flags) {
    }

    /**
     * Leaves every field at its initializer with no range checks; values assigned later are not
     * clamped either.
     */
    public KeypadConfig() {
    }

    /**
     * Reads every option first and applies the range checks only afterwards, so the clamps see
     * final values, including the keypadType override below. The bundle must be non-null, since
     * the first call on it would throw NullPointerException.
     */
    public KeypadConfig(Bundle bundle) {
        this.mBundle = bundle;
        // Falls back to 5 when the key is missing; the newTypeKeyboard branch below may read it
        // again with a different fallback.
        this.keypadType = bundle.getInt("mTK_keypadType", 5);
        this.inputType = bundle.getInt("mTK_inputType", 0);
        this.maxLength = bundle.getInt("mTK_maxLength", 16);
        this.minLength = bundle.getInt("mTK_minLength", 0);
        // getString without a fallback returns null for a missing key, replacing the field
        // initializer. label and hintText are patched below, but maxLengthMessage,
        // minLengthMessage, disableSymbolMessage and the other plain getString reads keep that
        // null.
        this.label = bundle.getString("mTK_label");
        this.disableSymbol = bundle.getBoolean("mTK_disableSymbol", false);
        this.disableSymbolMessage = bundle.getString("mTK_disableSymbolMessage");
        this.disableSpace = bundle.getBoolean("mTK_disableSpace", false);
        this.sequentialKey = bundle.getBoolean("mTK_sequencialkey", false);
        this.showCursor = bundle.getBoolean("mTK_showCursor", false);
        this.extraOption = bundle.getInt("", 0);
        this.hintText = bundle.getString("mTK_setHint");
        this.hintTextSize = bundle.getInt("mTK_setHintTextSize", 0);
        this.maxLengthMessage = bundle.getString("mTK_maxLengthMessage");
        this.minLengthMessage = bundle.getString("mTK_minLengthMessage");
        // getInt without a fallback yields 0 for a missing key, which matches the field
        // initializers for these margins.
        this.keypadMargin = bundle.getInt("mTK_SetKeypadMargin");
        int keypadTopMargin = bundle.getInt("mTK_SetKeypadTopMargin");
        this.keypadTopMargin = keypadTopMargin;
        this.keypadHighestTopMargin = bundle.getInt("mTK_SetKeypadHighestTopMargin");
        this.editCharReduceRate = bundle.getInt("mTK_SetEditCharReduceRate", 40);
        this.playResButtonSound = bundle.getBoolean("mTK_PlayResButtonSound", false);
        this.buttonEventListenerType = bundle.getInt("mTK_ButtonEventListenerType", 0);
        // Falls back to -1 here, unlike the field initializer of 0.
        this.leftRightMargin = bundle.getInt("mTK_LeftRightMargin", -1);
        this.useTalkBack = bundle.getBoolean("mTK_UseTalkBack", false);
        this.supportSpeakPassword = bundle.getBoolean("mTK_SupportSpeakPassword", false);
        this.useShiftOption = bundle.getBoolean("mTK_UseShiftOption", false);
        this.disableButtonEffect = bundle.getBoolean("mTK_DisableButtonEffect", false);
        this.language = bundle.getInt("mTK_Language");
        // useClearButton and, below, sameKeyEncrypt fall back to true here, although their field
        // initializers are false.
        this.useClearButton = bundle.getBoolean("mTK_Use_ClearButton", true);
        this.useNavibar = bundle.getBoolean("mTK_Use_Navibar", false);
        this.sameKeyEncrypt = bundle.getBoolean("mTK_SameKeyEncrypt", true);
        this.customNaviImagePrefix = bundle.getString("mTK_Custom_NaviImage_Prefix");
        this.hideTimerDelay = bundle.getInt("mTK_Hide_Timer_Delay", 2);
        this.qwertyHeight = bundle.getFloat("mTK_qwerty_height", 0.0f);
        this.numberHeight = bundle.getFloat("mTK_number_height", 0.0f);
        this.qwertyHorizontalHeight = bundle.getFloat("mTK_qwerty_horizontal_height", 0.0f);
        this.numberHorizontalHeight = bundle.getFloat("mTK_number_horizontal_height", 0.0f);
        this.useCustomDummy = bundle.getBoolean("mTK_use_custom_dummy", false);
        this.disableDragEffect = bundle.getBoolean("mTK_disable_drag_effect", false);
        // The two-argument getString returns the fallback for a missing key or a null value, so
        // dummyString stays non-null.
        this.dummyString = bundle.getString("mTK_use_dummy_string", "");
        this.rsaPublicKey = bundle.getString("mTK_rsa_public_key");
        this.eccPublicKey = bundle.getString("mTK_ecc_public_key");
        this.useAutoFocusing = bundle.getBoolean("mTK_use_auto_focusing", false);
        this.numpadUseCancelBtn = bundle.getBoolean("mTK_NumpadUseCancelBtn", false);
        this.qwertyUseCancelBtn = bundle.getBoolean("mTK_QwertyUseCancelBtn", true);
        this.alertDialogTitle = bundle.getString("mTK_alertdialog_title", HiddenText.unscramble(""));
        this.useAutoFocusing = bundle.getBoolean("mTK_use_auto_focusing", false);
        this.qwertyButtonMargin = bundle.getFloat("mTK_qwerty_button_margin", 1.0f);
        this.numberButtonMargin = bundle.getFloat("mTK_number_button_margin", 1.0f);
        this.titleLabel = bundle.getString("mTK_title_label");
        // getBoolean without a fallback yields false for a missing key.
        this.useCustomCursor = bundle.getBoolean("mTK_use_custom_cursor");
        this.infoMessage = bundle.getString("mTK_InfoMessage");
        this.noticeMessage = bundle.getString("mTK_Notice_Message");
        this.toastMaxAlert = bundle.getBoolean("mTK_toastMaxAlert", true);
        this.toastMinAlert = bundle.getBoolean("mTK_toastMinAlert", false);
        this.useCustomMaxAlert = bundle.getBoolean("mTK_use_custom_max_alert");
        this.useCustomMinAlert = bundle.getBoolean("mTK_use_custom_min_alert");
        this.randomNumpad = bundle.getBoolean("mTK_random_numpad");
        this.licenseFileName = bundle.getString("mTK_license_file_name", codec.StringCodec.decode(""));
        this.useBankOption = bundle.getBoolean("mTK_set_busan_bank", false);
        this.newTypeKeyboard = bundle.getInt("mTK_new_type_keyboard", 0);
        this.disableCompleteClose = bundle.getBoolean("mTK_disable_complete_close", false);
        this.preventCapture = bundle.getBoolean("mTK_Prevent_Capture", false);
        this.emptyKeyFlag = bundle.getBoolean("", false);
        this.useKeypadAnimation = bundle.getBoolean("mTK_Use_Keypad_Animation", false);
        this.useLandscapeScale = bundle.getBoolean("mTK_use_landscape_scale", false);
        this.useFullscreenTheme = bundle.getBoolean("mTK_use_fullscreen_theme", false);
        this.keypadBgColor = bundle.getInt("mTK_keypad_bg_color", 0);
        this.qwertySwapSymbolRearrange = bundle.getBoolean("mTK_querty_swap_symbol_rearrage", false);
        this.numberSwapBackspaceComplete = bundle.getBoolean("mTK_number_swap_backspace_complete", false);
        this.useRandomNumpadCompleteButton = bundle.getBoolean("mTK_use_random_numpad_complete_button", false);
        this.useForceLandscapeImage = bundle.getBoolean("mTK_use_force_landscape_image", false);
        this.randomNumberChangeCompleteToRearrange = bundle.getBoolean("mTK_random_number_change_complete_to_rearrange", false);
        this.useCustomDummyComplete = bundle.getBoolean("mTK_use_custom_dummy_complete", false);
        this.widthScalePortrait = bundle.getFloat("mTK_width_scale_portrait", 1.0f);
        this.keypadUseVibration = bundle.getBoolean("mTK_keypad_use_vibration", false);
        // When their keys are missing, both vibration amplitudes fall back to -1 and both
        // durations to 50 ms.
        this.keypadVibrationAmplitude = bundle.getInt("mTK_keypad_vibration_amplitude", -1);
        this.keypadVibrationMilliseconds = bundle.getInt("mTK_keypad_vibration_milliseconds", 50);
        this.useAnimationWaterEffect = bundle.getBoolean("mTK_use_animation_water_effect", false);
        this.keypadMaxWidthPortrait = bundle.getInt("mTK_keypad_max_width_pixel_portrait", 0);
        this.keypadMaxWidthLandscape = bundle.getInt("mTK_keypad_max_width_pixel_landscape", 0);
        // With newTypeKeyboard 2, the keypad type is read again with fallback 4 and randomNumpad
        // is forced on. A bundle holding only mTK_new_type_keyboard=2 therefore ends with
        // keypadType 4 and randomNumpad true, whereas without that key keypadType would be 5.
        if (this.newTypeKeyboard == 2) {
            this.keypadType = bundle.getInt("mTK_keypadType", 4);
            this.randomNumpad = true;
        }

        //패턴 관련 변수 초기화
        this.patternMinLength = bundle.getInt("mTK_pattern_min_length", 4);
        this.patternDefaultLabel = bundle.getString("mTK_pattern_default_label", HiddenText.unscramble(""));
        this.patternWrongLabel = bundle.getString("mTK_pattern_wrong_label", codec.StringCodec.decode(""));
        this.patternDefaultColor = bundle.getInt("mTK_pattern_default_color", Color.parseColor(HiddenText.unscramble("")));
        this.patternWrongColor = bundle.getInt("mTK_pattern_wrong_color", Color.parseColor(codec.StringCodec.decode("")));
        this.patternClearDelayMillis = bundle.getInt("mTK_pattern_clear_delay_millis", 700);
        this.patternTitleDefaultColor = bundle.getInt("mTK_pattern_title_default_color", Color.parseColor(HiddenText.unscramble("")));
        this.patternTitleWrongColor = bundle.getInt("mTK_pattern_title_wrong_color", Color.parseColor(codec.StringCodec.decode("")));
        this.patternUseLogoAnimation = bundle.getBoolean("mTK_pattern_use_logo_animation", true);
        this.patternLineColor = bundle.getInt("mTK_pattern_line_color", Color.parseColor(HiddenText.unscramble("")));
        this.patternUseStealthMode = bundle.getBoolean("mTK_pattern_use_stealth_mode", false);
        this.patternDotSizeRatio = bundle.getFloat("mTK_pattern_dot_size_ratio", 1.0f);
        this.patternLineSizeRatio = bundle.getFloat("mTK_pattern_line_size_ratio", 1.0f);
        this.patternUseVibration = bundle.getBoolean("mTK_pattern_use_vibration", false);
        this.patternVibrationAmplitude = bundle.getInt("mTK_pattern_vibration_amplitude", -1);
        this.patternVibrationMilliseconds = bundle.getInt("mTK_pattern_vibration_milliseconds", 50);
        this.patternUseDarkmode = bundle.getBoolean("mTK_pattern_use_darkmode", false);
        // The cast throws ClassCastException if the stored value is Serializable but not an
        // IntentCallback; a missing key gives null, which the cast passes through.
        this.callbackListener = (IntentCallback) bundle.getSerializable("mTK_pattern_callback_listener");

        // A minimum below 1, such as 0 or -3, becomes 1.
        if (this.patternMinLength < 1) {
            this.patternMinLength = 1;
        } else if (this.patternMinLength > 8) {
            this.patternMinLength = 9;
        }

        // Anything outside 30..100 becomes 30, not the nearest bound: 25 and 150 both end as 30,
        // while the fallback 40 survives.
        if (this.editCharReduceRate < 30 || this.editCharReduceRate > 100) {
            this.editCharReduceRate = 30;
        }

        // Clamped to 0..2000 ms: 2500 becomes 2000, -10 becomes 0, and the fallback 700 is kept.
        if (this.patternClearDelayMillis > 2000) {
            this.patternClearDelayMillis = 2000;
        } else if (this.patternClearDelayMillis < 0) {
            this.patternClearDelayMillis = 0;
        }

        // A zero or negative maximum becomes 16, the same value a missing key produces.
        if (this.maxLength <= 0) {
            this.maxLength = 16;
        }
        if (this.minLength < 0) {
            this.minLength = 0;
        }
        // Only input types 0 through 4 are accepted; any other value, such as 7 or -1, becomes 0.
        if (!(this.inputType == 0 || this.inputType == 1 || this.inputType == 2 || this.inputType == 3 || this.inputType == 4)) {
            this.inputType = 0;
        }
        // label is never left null after this constructor; an absent key gives the empty string.
        if (this.label == null) {
            this.label = "";
        }
        // extraOption ends as 0 or 1: any value other than 1, such as 2, becomes 0.
        if (this.extraOption != 1) {
            this.extraOption = 0;
        }
        // An absent hint is replaced by a fixed Korean default text, so hintText is non-null after
        // construction.
        if (this.hintText == null) {
            this.hintText = "보안입력필드입니다.";
        }

        if (editCharReduceRate < 30 || editCharReduceRate > 100) {
            editCharReduceRate = 30;
        }

        // Both pattern ratios are limited to 0.3..2.5; for example, 3.0 becomes 2.5 and 0.1
        // becomes 0.3.
        if(patternDotSizeRatio > 2.5f) {
            patternDotSizeRatio = 2.5f;
        }
        if(patternDotSizeRatio < 0.3f) {
            patternDotSizeRatio = 0.3f;
        }

        if(patternLineSizeRatio > 2.5f) {
            patternLineSizeRatio = 2.5f;
        }
        if(patternLineSizeRatio < 0.3f) {
            patternLineSizeRatio = 0.3f;
        }
    }

    // Overwrites the key buffer and resets its index
    public void resetBuffer() {
        // With no buffer assigned, the fill is skipped but bufferIndex is still zeroed, so the
        // method does not throw for a null keyBuffer.
        if (this.keyBuffer != null) {
            Arrays.fill(this.keyBuffer, (byte) 1);
        }
        this.bufferIndex = 0;
    }
}
