package net.renvidor.android.view.register.first.utility;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import net.renvidor.android.util.Mi3Log;

/**
 * The 11-character app hash that an SMS for the SMS Retriever ends with: the first 9 bytes of
 * SHA-256 over "<package name> <signing certificate as hex>", in Base64 without padding.
 */
public class SMSHashCode {

    private static final String HASH_TYPE = "SHA-256";
    private static final int NUM_HASHED_BYTES = 9;
    private static final int NUM_BASE64_CHAR = 11;

    /**
     * One hash per signing certificate, joined with ","; "" when the package has no readable
     * signature. The server puts it into the verification SMS.
     */
    public static String getAppSignatures(Context context) {
        StringBuilder hashes = new StringBuilder();
        try {
            String packageName = context.getPackageName();
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
            if (signatures == null) {
                return "";
            }
            for (Signature signature : signatures) {
                String hash = hash(packageName, signature.toCharsString());
                if (hash != null) {
                    if (hashes.length() > 0) {
                        hashes.append(",");
                    }
                    hashes.append(hash);
                }
            }
        } catch (Exception e) {
            Mi3Log.e("SMSHashCode: " + e.toString());
        }
        return hashes.toString();
    }

    private static String hash(String packageName, String signature) {
        try {
            MessageDigest digest = MessageDigest.getInstance(HASH_TYPE);
            digest.update((packageName + " " + signature).getBytes(StandardCharsets.UTF_8));
            byte[] hashSignature = Arrays.copyOfRange(digest.digest(), 0, NUM_HASHED_BYTES);
            String base64Hash = Base64.encodeToString(hashSignature, Base64.NO_PADDING | Base64.NO_WRAP);
            return base64Hash.substring(0, NUM_BASE64_CHAR);
        } catch (Exception e) {
            Mi3Log.e("SMSHashCode hash: " + e.toString());
            return null;
        }
    }
}
