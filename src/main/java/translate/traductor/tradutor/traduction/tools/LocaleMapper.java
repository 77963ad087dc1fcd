package translate.traductor.tradutor.traduction.tools;

import java.util.Locale;

/**
 * Maps a languages_codes entry to its Locale: "en" gives en, "zh-CN" gives zh_CN.
 */
public final class LocaleMapper {

	public static Locale toLocale(String code) {
		String[] parts = code.split("-");
		return parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(code);
	}
}
