package translate.traductor.tradutor.traduction.tools;

import java.io.IOException;

/**
 * Decodes nothing: the addresses that TranslateUtils hands in stay hidden in the code, so this
 * always throws and TranslateUtils.decodeBase64Text gives an empty string. The translation
 * client then reaches the service set by the "translation.server" setting, or none.
 */
final class Base64Decoder {

	static byte[] decode(String encoded) throws IOException {
		throw new IOException("Hidden text is not decoded");
	}
}
