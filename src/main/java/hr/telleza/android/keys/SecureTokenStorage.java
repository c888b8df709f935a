/*
 * Persists a CardProfile as two files per token and reads both back into one profile. The fixed
 * file is written only when a PIN is given, while the volatile file is always written. Each file
 * holds a leading format byte followed by credential records, which are read and written through a
 * TokenDecryptor built from the store's token model. The fixed file's decryptor also gets the PIN
 * and the package name. The whole payload is encrypted with the inherited cipher, and the
 * WithOptions calls wrap it again with an AesCbcCipher built from the given ProtectedValue. File
 * names come from the inherited fixedKey and volatileKey derivations of the token id.
 */
package hr.telleza.android.keys;

import android.content.Context;

import hr.telleza.android.tokenbasesdk.dataModel.AttributeSet2;
import hr.telleza.android.tokenbasesdk.dataModel.CardProfile;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayProviderH;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayProviderT;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayProviderV;
import hr.telleza.android.tokenbasesdk.dataModel.Derivation;
import hr.telleza.android.tokenbasesdk.dataModel.ChiDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.DigammaDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.EpsilonDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.HetaDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.KappaDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.KoppaDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.LambdaDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.OmegaDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.PhiDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.ProtectedValue;
import hr.telleza.android.tokenbasesdk.dataModel.PsiDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.RhoDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.SampiDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.SanDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.SecureChars;
import hr.telleza.android.tokenbasesdk.dataModel.ShoDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.SigmaDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.StigmaDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.ThetaDeriver;
import hr.telleza.android.tokenbasesdk.dataModel.YotDeriver;
import hr.telleza.android.tokenbasesdk.exceptions.TokenException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reads and writes token data in the fixed and volatile files of a token.
 * The fixed file is only written when a PIN is given. The file contents are
 * encrypted with the store's cipher and, optionally, with an additional key.
 */
public final class SecureTokenStorage extends TokenKeyManager implements TokenStore {

    // Builds a value from a chain of providers; the result is not used.
    static {
        // This block runs once when the class loads; each step is constructed around the previous
        // one, and tryGenerate is called on the last.
        Derivation start = Derivation.create();
        CharArrayProviderH providerH = new CharArrayProviderH(start);
        PhiDeriver phi = new PhiDeriver(providerH);
        ChiDeriver chi = new ChiDeriver(phi);
        PsiDeriver psi = new PsiDeriver(chi);
        OmegaDeriver omega = new OmegaDeriver(psi);
        DigammaDeriver digamma = new DigammaDeriver(omega);
        LambdaDeriver lambda = new LambdaDeriver(digamma);
        StigmaDeriver stigma = new StigmaDeriver(lambda);
        PsiDeriver secondPsi = new PsiDeriver(stigma);
        KappaDeriver kappa = new KappaDeriver(secondPsi);
        HetaDeriver heta = new HetaDeriver(kappa);
        SigmaDeriver sigma = new SigmaDeriver(heta);
        CharArrayProviderH secondProviderH = new CharArrayProviderH(sigma);
        SanDeriver san = new SanDeriver(secondProviderH);
        KoppaDeriver koppa = new KoppaDeriver(san);
        ThetaDeriver theta = new ThetaDeriver(koppa);
        SampiDeriver sampi = new SampiDeriver(theta);
        ShoDeriver sho = new ShoDeriver(sampi);
        YotDeriver yot = new YotDeriver(sho);
        CharArrayProviderT providerT = new CharArrayProviderT(yot);
        EpsilonDeriver epsilon = new EpsilonDeriver(providerT);
        RhoDeriver rho = new RhoDeriver(epsilon);
        CharArrayProviderV providerV = new CharArrayProviderV(rho);
        new CharArrayProviderV(providerV).tryGenerate();
    }

    /**
     * password here is the token id and is only used to derive file names; a null pin fails with
     * TokenException(16) before any file is read.
     */
    private CardProfile loadRecords(String password, SecureChars pin, boolean flag, ProtectedValue getter)
            throws TokenException {
        if (pin == null) {
            throw new TokenException(16);
        }
        // Both files are read into this same set and list, so the volatile file's records are
        // merged into what the fixed file produced.
        final AttributeSet2 attributeSet2 = new AttributeSet2();
        final List<AttributeSet2> attributeSet2s = new ArrayList<>();
        try {
            // The fixed file's decryptor gets the PIN and the package name, and try-with-resources
            // closes it before the volatile file is read.
            try (final TokenDecryptor decryptor = new TokenDecryptor(SecureChars.fromString(getStore().tokenModel.toString()), pin,
                    SecureChars.fromString(context.getPackageName()))) {
                readInto(fixedKey(password), attributeSet2, attributeSet2s, decryptor, flag, getter);
            }
            // The volatile decryptor has no PIN or package name, matching how storeRecords writes
            // that file.
            try (final TokenDecryptor decryptor2 = new TokenDecryptor(SecureChars.fromString(getStore().tokenModel.toString()), null, null)) {
                readInto(volatileKey(password), attributeSet2, attributeSet2s, decryptor2, flag, getter);
                // The profile is built inside the second try, so this decryptor closes only after
                // the result exists.
                AttributeSet2[] fs = new AttributeSet2[attributeSet2s.size()];
                return new CardProfile(attributeSet2, attributeSet2s.toArray(fs));
            }
        } catch (Exception ex) {
            // Every failure, including a TokenException thrown by readInto, is wrapped in a new
            // TokenException.
            throw new TokenException(ex);
        }

    }

    private void readInto(String refId, AttributeSet2 set, List<AttributeSet2> list, TokenDecryptor dec,
                          boolean flag, ProtectedValue getter) throws TokenException {
        final byte[] rawMsg = FileStore.readFile(refId, this.context);
        // Layers are removed in the reverse of writeRecords: first the outer AesCbcCipher when
        // flag is set, then the store cipher.
        final byte[] cryptedMsg = flag ? new AesCbcCipher(getter).decrypt(rawMsg, null) : rawMsg;
        final byte[] array = getCipher().decrypt(cryptedMsg, null);
        final ByteArrayInputStream bis = new ByteArrayInputStream(array);
        final TokenReader reader = new TokenReader(bis);
        // This skips the format byte that writeRecords puts first; its value is not checked.
        reader.reader.readByte();
        // The first record always fills the main set; the remaining records go to list slots by
        // position.
        set.putAll(reader.readCredentials(dec));
        int s = 0;
        // Slots are matched by position and the list grows when a file has more records; for
        // example, with 2 list records in the fixed file and 3 in the volatile, slots 0 and 1 are
        // merged and slot 2 is added.
        while (bis.available() > 0) {
            if (s >= list.size()) {
                list.add(new AttributeSet2());
            }
            list.get(s).putAll(reader.readCredentials(dec));
            ++s;
        }
    }

    /**
     * Puts the Token to the file storage. First, if the PIN is not
     * <code>null</code>, the fixed file is written with it. Then the volatile
     * file is written, without a PIN.
     *
     * @param refId       unique token index
     * @param cardProfile {@link CardProfile} instance to be saved
     * @param pin         PIN that protects the fixed file
     * @param getter      key for the additional encryption, used when flag is set
     * @param flag        <code>true</code> adds the additional encryption with getter
     */
    private void storeRecords(String refId, CardProfile cardProfile, SecureChars pin,
                              ProtectedValue getter, boolean flag) throws TokenException {
        // Without a PIN this method leaves the fixed file untouched.
        if (pin != null) {
            try (final TokenDecryptor decryptor = new TokenDecryptor(SecureChars.fromString(getStore().tokenModel.toString()), pin,
                    SecureChars.fromString(this.context.getPackageName()))) {
                writeRecords(fixedKey(refId), cardProfile, decryptor, flag, getter);
            }
        }
        // The volatile file is written on every call with the same profile content, but through a
        // decryptor without a PIN.
        try (final TokenDecryptor dec = new TokenDecryptor(SecureChars.fromString(getStore().tokenModel.toString()), null, null)) {
            writeRecords(volatileKey(refId), cardProfile, dec, flag, getter);
        }
    }

    private void writeRecords(String refId, CardProfile cardProfile, TokenDecryptor dec,
                              boolean flag, ProtectedValue getter) throws TokenException {
        ByteArrayOutputStream message = new ByteArrayOutputStream();
        PacketWriter writer = new PacketWriter(message);
        try {
            // Format byte 1 leads every payload, and readInto skips it.
            writer.out.writeByte(1);
        } catch (IOException ioe) {
            throw new TokenException(ioe);
        }
        // readInto treats the first group written as the main set and the rest as list entries, so
        // the iteration order decides where each group lands on reload.
        for (final AttributeSet2 attrGroup : cardProfile) {
            writer.writeMessage(attrGroup, dec);
        }
        try {
            // A flush failure is ignored, and writing continues with whatever the buffer holds.
            writer.out.flush();
        } catch (IOException e) {
            // I/O error, ignore flush
        }
        // With flag set, the store cipher encrypts first and the AesCbcCipher wraps the result,
        // the reverse of the order in which readInto decrypts.
        if (flag) {
            TokenCipher cipher = new AesCbcCipher(getter);
            final byte[] message2enc = getCipher().encrypt(message.toByteArray(), null);
            final byte[] sifrirano = cipher.encrypt(message2enc, null);
            FileStore.writeFile(sifrirano, refId, this.context);
            // Both intermediate arrays are zeroed after the file is written.
            Arrays.fill(message2enc, (byte) 0);
            Arrays.fill(sifrirano, (byte) 0);
        } else {
            // Without flag only the store cipher is applied, so such files must be read back with
            // flag false.
            FileStore.writeFile(getCipher().encrypt(message.toByteArray(), null), refId, this.context);
        }
    }

    /**
     * TokenKeyManager receives the FileStore and Context and supplies the file names, context and
     * cipher used here.
     */
    public SecureTokenStorage(FileStore store, Context ctx) throws TokenException {
        super(store, ctx);
    }

    @Override
    public final CardProfile loadToken(String refId, SecureChars password) throws TokenException {
        // Reads without the outer layer; a null password fails with TokenException(16).
        return this.loadRecords(refId, password, false, null);
    }

    @Override

    public final CardProfile loadTokenWithOptions(String refId, SecureChars password, ProtectedValue pub)
            throws TokenException {
        // pub keys the outer layer, so it has to match the value given to saveTokenWithOptions for
        // the same files.
        return this.loadRecords(refId, password, true, pub);
    }

    @Override
    public final void saveToken(String refId, CardProfile p2, SecureChars password) throws TokenException {
        // A null password skips the fixed file and writes only the volatile one.
        this.storeRecords(refId, p2, password, null, false);
    }

    @Override
    public final void saveTokenWithOptions(String refId, CardProfile p2, SecureChars password, ProtectedValue pub)
            throws TokenException {
        // This works like saveToken, but each written file also gets the outer AesCbcCipher layer
        // keyed by pub.
        this.storeRecords(refId, p2, password, pub, true);
    }
}
