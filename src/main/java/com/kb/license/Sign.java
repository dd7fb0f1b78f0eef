package com.kb.license;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.Signature;
import java.security.SignatureException;
import java.security.SignedObject;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.interfaces.DSAPrivateKey;

//: com/kb/license/Sign.java

/** Signs objects with the private key held in a keystore. */

abstract
class Sign {

  static KeyStore store;

  /**
   * Sign an object.
   * @param obj is the object to sign
   * @param passphrase is the passphrase for unlocking the private key.
   */

  public static SignedObject signObject(Serializable obj, String passphrase)
             throws KeyStoreException, IOException, NoSuchAlgorithmException,
                    InvalidKeyException, CertificateException,
                    UnrecoverableKeyException, SignatureException
  {
    char pass[] = new char[passphrase.length()];
    // The store is reopened on every call and kept in the static field, which is overwritten each
    // time.
    store = KeyStore.getInstance( KeyStore.getDefaultType());
    passphrase.getChars( 0, passphrase.length(), pass, 0);

    store.load( new FileInputStream("c:/documents and settings/someuser.EXAMPLE/.keystore"), pass);
    // The key alias must name a DSA private key, or the cast throws ClassCastException; the
    // passphrase unlocks both the store and the key.
    DSAPrivateKey dSAPrivateKey = (DSAPrivateKey)store.getKey("mykey", pass);

    // This algorithm must match the one Verify uses, along with the public key parameters there.
    Signature sig = Signature.getInstance("SHA1withDSA");
    return new SignedObject( obj,dSAPrivateKey, sig );


  }
}
///:~
