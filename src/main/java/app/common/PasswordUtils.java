/*
 * Validates account passwords, device passwords, user names and nicknames with regular
 * expressions, and grades password strength for a live on-screen label. getPwdErrorMessage,
 * checkDevicePassword and checkPasswordAndShowTip all apply the same rules in the same order:
 * first the 8–10 character letters-and-digits pattern, then a run of four sequential characters,
 * then three repeated characters, then a weak word found by KeywordMatcher. The first rule that
 * fails sets the error code, and that code picks the tip text. The sequence and repeat scanners
 * are public helpers that these checks share. bindPasswordStrength connects getPasswordLevel to an
 * EditText so the label updates on every edit.
 */
package app.common;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.util.AppUtils;
import utils.PreferenceHelper;
import com.app.fxw.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.sydevia.dialog.DialogHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PasswordUtils {

    public static boolean isDigitsOnly(String input) {
        try {
            // The match covers the whole string, so an empty string fails the + and gives false. A
            // null input throws inside the try and also ends in false.
            return input.matches("[0-9]+");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 校验密码，不合格时返回对应的提示文字，合格或不需要提示时返回null
     */
    public static String getPwdErrorMessage(Context context, String password, boolean showTip) {
        // Stays null unless an error is found and a tip was asked for with a non-null context. A
        // null return therefore means either a valid password or that no tip was requested.
        String message = null;
        int errorCode = 0;
        String impactedWord = null;
        try {
            // Accepts 8 to 10 ASCII letters or digits, and the two lookaheads reject strings that
            // are all digits or all letters. "abcd1234" passes this step, "12345678" and
            // "abcdefgh" give code 1, and "abc_1234" gives code 1 because of the underscore.
            String regex = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{8,10}$";
            Pattern pt = Pattern.compile(regex);
            // A null password throws here, and the catch below turns that into code 1.
            Matcher mt = pt.matcher(password);
            if (!mt.matches()) {
                errorCode = 1;
            } else {
                //匹配出密码中的弱密码词
                impactedWord = KeywordMatcher.findPasswordWord(password);
                //连续升序或降序
                char[] pwdArr = password.toCharArray();
                // Sequences are tested before repeats and weak words, so "aaa12345" reports code
                // 2, not 3. Only the first rule that fails is reported.
                if (hasAscendingSequence(pwdArr) || hasDescendingSequence(pwdArr)) {
                    errorCode = 2;
                } else if (hasRepeatedChars(pwdArr)) {
                    errorCode = 3;
                } else if (!StringUtils.isStringNULL(impactedWord)) {
                    errorCode = 4;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception during checking counts as a format failure.
            errorCode = 1;
        }

        if (errorCode != 0 && showTip && context != null) {
            // Indexed by error code. Slot 0 is never read, because this block only runs for a
            // non-zero code.
            String[] tips = new String[]{
                    FunSDK.TS(""),
                    FunSDK.TS("edit_pwd_error5"),
                    FunSDK.TS("TR_Pwd_Error_Tips_2"),
                    FunSDK.TS("TR_Pwd_Error_Tips_3"),
                    FunSDK.TS("TR_Pwd_Error_Tips_4")
            };
            message = FunSDK.TS("edit_pwd_error5");
            if (errorCode < 5) {
                message = tips[errorCode];
            }
            if (errorCode == 4) {
                // Only the weak-word tip takes the matched word as its format argument.
                message = String.format(message, impactedWord);
            }
        }
        return message;
    }

    public static boolean isValidInput(String input) {
        if (StringUtils
                .isStringNULL(input)) {
            return false;
        }
        // Allows whitespace, '/', ASCII letters, digits and the listed punctuation; brackets and
        // parentheses are literal inside the class. Any other character, including a non-ASCII
        // letter, makes the whole match fail.
        String regex = "^[(/\\s/A-Za-z0-9!@#$%^&*()_|\\[\\]{}?/~.<>,';:-]+$";
        return input.matches(regex);
    }

    public static String removeSpecialChars(String string) {
        try {
            //去除特殊字符
            String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
            Pattern p = Pattern.compile(regEx);
            Matcher m = p.matcher(string);
            return m.replaceAll("").trim();
        } catch (Exception e) {
            // On an exception, such as a null string, the input is returned unchanged.
            e.printStackTrace();
        }
        return string;
    }

    /**
     * 连续递减的字符达到4个算弱密码
     */
    public static boolean hasDescendingSequence(char[] arr) {
        // Length of the current run. The run breaks whenever the next char code is not exactly one
        // less than the previous one.
        int count = 1;
        if (arr != null && arr.length > 0) {
            char pre = arr[0];
            for (int i = 1; i < arr.length; i++) {
                // Compares char codes, so digits and letters both count. "a9876b" reaches 4 at '6'
                // and returns true, while "x98x76" never gets past 2.
                if ((arr[i] - pre) == -1) {
                    count++;
                } else {
                    count = 1;
                }
                pre = arr[i];
                // Returns on the fourth char of a run, so a null or empty array, or one shorter
                // than four, always gives false.
                if (count >= 4) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 连续递增的字符达到4个算弱密码
     */
    public static boolean hasAscendingSequence(char[] arr) {
        int count = 1;
        if (arr != null && arr.length > 0) {
            char pre = arr[0];
            for (int i = 1; i < arr.length; i++) {
                // Mirror of hasDescendingSequence. "xx1234" returns true at '4', while "abc1"
                // stays at 3 because '1' does not follow 'c'.
                if ((arr[i] - pre) == 1) {
                    count++;
                } else {
                    count = 1;
                }
                pre = arr[i];
                if (count >= 4) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 匹配出设备密码的弱密码行为，并提示
     */
    public static boolean checkDevicePassword(Context context, String password, boolean showTip) {
        int errorCode = 0;
        String impactedWord = null;
        try {
            // Same pattern and rule order as getPwdErrorMessage; only the tip key for a format
            // error differs.
            String regex = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{8,10}$";
            Pattern pt = Pattern.compile(regex);
            Matcher mt = pt.matcher(password);
            if (!mt.matches()) {
                errorCode = 1;
            } else {
                //匹配出密码中的弱密码词
                impactedWord = KeywordMatcher.findPasswordWord(password);
                //连续升序或降序
                char[] pwdArr = password.toCharArray();
                if (hasAscendingSequence(pwdArr) || hasDescendingSequence(pwdArr)) {
                    errorCode = 2;
                } else if (hasRepeatedChars(pwdArr)) {
                    errorCode = 3;
                } else if (!StringUtils.isStringNULL(impactedWord)) {
                    errorCode = 4;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            errorCode = 1;
        }

        if (errorCode != 0 && showTip && context != null) {
            String[] tips = new String[]{
                    FunSDK.TS(""),
                    FunSDK.TS("edit_dev_pwd_error"),
                    FunSDK.TS("TR_Pwd_Error_Tips_2"),
                    FunSDK.TS("TR_Pwd_Error_Tips_3"),
                    FunSDK.TS("TR_Pwd_Error_Tips_4")
            };
            String message = FunSDK.TS("edit_dev_pwd_error");
            if (errorCode < 5) {
                message = tips[errorCode];
            }
            if (errorCode == 4) {
                message = String.format(message, impactedWord);
            }
            // The dialog takes the place of a returned message, so the caller only learns pass or
            // fail.
            DialogHelper.showTipDialog(context, message, null);
        }
        // True only when every rule passed. showTip and context control the dialog, not the
        // result.
        return errorCode == 0;
    }

    /**
     * 匹配出敏感词后，需要提示出来敏感词
     */
    public static boolean checkUserName(Context context, String text) {
        //输入包含部分特殊字符
        String regex = "^([\\[\\]{}*'\\s^#$%+=_|~<>•.,?!:;()&@]|\\w){4,15}$";
        // Allows 4 to 15 characters, each either a word character (letter, digit or underscore) or
        // one of the listed symbols or whitespace. "ab" fails on length and shows the input tip.
        Pattern pt = Pattern.compile(regex);
        Matcher mt = pt.matcher(text);
        if (mt.matches()) {
            //含有敏感词过滤
            String impactedWords = KeywordMatcher.findSensitiveWord(text);
            // The sensitive-word tip is shown only under a Chinese locale. Elsewhere a matched
            // word still returns true.
            if (!StringUtils.isStringNULL(impactedWords) && LocaleUtils.isChineseLocale(context)) {
                DialogHelper.showTipDialog(context, String.format(FunSDK.TS("TR_Error_User_Tip"), impactedWords), null);
                return false;
            } else {
                return true;
            }
        } else {
            DialogHelper.showTipDialog(context, FunSDK.TS("TR_Dev_User_Input_Tip"), null);
            return false;
        }
    }

    /**
     * 匹配出密码弱密码行为，并提示
     */
    public static boolean checkPasswordAndShowTip(Context context, String password, boolean showTip) {
        int errorCode = 0;
        String impactedWord = null;
        try {
            // Same rules and tip keys as getPwdErrorMessage, but the tip is shown in a dialog and
            // a boolean is returned instead of the text.
            String regex = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{8,10}$";
            Pattern pt = Pattern.compile(regex);
            Matcher mt = pt.matcher(password);
            if (!mt.matches()) {
                errorCode = 1;
            } else {
                //匹配出密码中的弱密码词
                impactedWord = KeywordMatcher.findPasswordWord(password);
                //连续升序或降序
                char[] pwdArr = password.toCharArray();
                if (hasAscendingSequence(pwdArr) || hasDescendingSequence(pwdArr)) {
                    errorCode = 2;
                } else if (hasRepeatedChars(pwdArr)) {
                    errorCode = 3;
                } else if (!StringUtils.isStringNULL(impactedWord)) {
                    errorCode = 4;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            errorCode = 1;
        }

        if (errorCode != 0 && showTip && context != null) {
            String[] tips = new String[]{
                    FunSDK.TS(""),
                    FunSDK.TS("edit_pwd_error5"),
                    FunSDK.TS("TR_Pwd_Error_Tips_2"),
                    FunSDK.TS("TR_Pwd_Error_Tips_3"),
                    FunSDK.TS("TR_Pwd_Error_Tips_4")
            };
            String message = FunSDK.TS("edit_pwd_error5");
            if (errorCode < 5) {
                message = tips[errorCode];
            }
            if (errorCode == 4) {
                message = String.format(message, impactedWord);
            }
            DialogHelper.showTipDialog(context, message, null);
        }
        // True only when all rules passed, whatever showTip is.
        return errorCode == 0;
    }
    //是否需要提示修改设备密码
    public static boolean needHintModifyDevPwd(Context context, String devId) {
        if (context == null) {
            return false;
        }
        // Per-device key: the device id is appended to the fixed prefix. When nothing is stored,
        // the lookup default is null.
        String noHint = PreferenceHelper.getInstance(context).getString("need_hint_modify_dev_pwd_version" + devId, null);
        String withHint = AppUtils.getVersionName(context);
        // The result is the negation of StringUtils.contrast applied to the stored value and the
        // current app version name.
        return !StringUtils.contrast(noHint, withHint);
    }

    public static boolean hasRepeatedChars(char[] arr) {
        int count = 1;
        if (arr != null && arr.length > 0) {
            char pre = arr[0];
            for (int i = 1; i < arr.length; i++) {
                // Counts identical neighbours. "ab111c" returns true at the third '1', while
                // "1a1a1" never passes 1 because its repeats are not adjacent.
                if (arr[i] == pre) {
                    count++;
                } else {
                    count = 1;
                }
                pre = arr[i];
                // The threshold is three, one less than the sequence checks use.
                if (count >= 3) {
                    return true;
                }
            }
        }
        return false;
    }


    public static boolean isValidNickname(String username) {
        //不包含特殊字符，支持中英文数字组合及纯英文、纯中文、字母数字组合，不能纯数字
        try {
            //4到32个字
            String regex = "^[\\u4E00-\\u9FA5A-Za-z0-9]{4,32}";
            Pattern pt = Pattern.compile(regex);
            Matcher mt = pt.matcher(username);
            if (!mt.matches()) {
                return false;
            }

            // This second pass rejects an all-digit name that the first pattern let through, such
            // as "123456".
            boolean isNumber = Pattern.compile("^[0-9]{4,32}").matcher(username).matches();
            //The nick name cannot contain numbers only.
            if (isNumber) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A null name also lands here and gives false.
            return false;
        }
        return true;
    }

    public static boolean isValidPassword(String password) {
        //限制8-10位数，不能同时为纯数字、纯字母，可数字加字母
        try {
            // Only the pattern step of the full password checks runs here. So "abcd1234" is true
            // here, even though those checks reject its "1234" run.
            String regex = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{8,10}$";
            Pattern pt = Pattern.compile(regex);
            Matcher mt = pt.matcher(password);
            return mt.matches();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    /**
     * 密码强度：-1 为空，0 弱，1 中，2 强，-2 无法判断
     */
    public static int getPasswordLevel(String password) {
        // Branches are tried in order and the first match wins. Null or empty gives -1. For 8 or
        // more characters, "12345678" and "abcd1234" are level 0, "Abcd1234" is level 1 because
        // mixed-case letters with digits are not in the weak list, and "Abcd123!" is level 2.
        if (TextUtils.isEmpty(password)) {
            return -1;
        } else if (password.length() < 8) {
            //长度小于八位数
            return 0;
        } else if (password.matches("\\d*") || password.matches("^[A-Z]+$") || password.matches("^[a-z]+$")
                || password.matches("^[A-Z0-9]+$") || password.matches("^[a-z0-9]+$")
                || password.matches("^[A-Za-z]+$") || password.matches("[\\d\\W]*+$")
                || password.matches("^[A-Z\\W]*+$") || password.matches("^[a-z\\W]*+$")) {
            //纯数字、纯大写、纯小写、大写和数字、小写和数字、大小写字母，或只含一类字符加特殊符号
            return 0;
        } else if (password.matches("^[A-Za-z0-9]+$") || password.matches("^[a-zA-Z\\W]+$")
                || password.matches("^[a-z0-9\\W]+$") || password.matches("^[A-Z0-9\\W]+$")) {
            //大小写字母和数字，大小写字母和特殊符号，小写字母、数字和特殊符号，大写字母、数字和特殊符号
            return 1;
        } else if (password.matches("^[A-Za-z0-9\\W]+$")) {
            //大写字母+小写字母+数字+特殊符号
            return 2;
        }
        // Reached when no pattern matches. In "Abc_1234" the underscore is neither a letter, a
        // digit nor \W, so -2 is returned.
        return -2;
    }


    public static void bindPasswordStrength(final Context context, final EditText editText, final TextView levelView) {
        // Each call adds another listener, so binding the same field twice runs the update twice
        // per edit.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the trimmed field text rather than s, so surrounding spaces do not change
                // the level.
                String pwd = editText.getText().toString().trim();
                int level = getPasswordLevel(pwd);

                if (level == 0) {
                    levelView.setText(FunSDK.TS("TR_Pwd_Level_Low"));
                    levelView.setTextColor(context.getResources().getColor(R.color.pwd_strength_low_level));
                    levelView.setVisibility(View.VISIBLE);
                } else if (level == 1) {
                    levelView.setText(FunSDK.TS("TR_Pwd_Level_Middle"));
                    levelView.setTextColor(context.getResources().getColor(R.color.warning_orange));
                    levelView.setVisibility(View.VISIBLE);
                } else if (level == 2) {
                    levelView.setText(FunSDK.TS("TR_Pwd_Level_High"));
                    levelView.setTextColor(context.getResources().getColor(R.color.healthy_green));
                    levelView.setVisibility(View.VISIBLE);
                } else {
                    // Levels -1 and -2 hide the label.
                    levelView.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
}
