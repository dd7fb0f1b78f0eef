package com.kb.license;

import com.kb.kbddutil.KBProperties;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.SignedObject;
import java.security.spec.DSAPublicKeySpec;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

//: com/kb/license/Verify.java
/**
 * Collect a set of license files, and verify that they are
 * correct, and find at least one license that is in valid time.
 * Most of the work is done by signing the object.
 * <p>
 * The user runs  either
 * <code>Verify</code> or <code>PrintLicenses</code>,
 * either of which calls <code>findLicense</code>.
 * <code>findLicense</code> searches a file or directory
 * and calls <code>fetchLicense</code>, which gets the license for each InputStream.
 * <code>fetchLicense</code> calls <code>checkSignature</code>, which gets the
 * SignedObject, and checks its signature.
 */

public
class Verify
{
    static final String readme =
    "Pbatenghyngvbaf, lbh svtherq bhg jurer gb oernx gur yvprafvat. "
            + " Lbh fb fzneg.  Ovt sng unvel qrny.";

    /**
     * Read licenses and verify that their signatures.
     * Format: Verify <filename> ...
     */
    public static void main(String[] args)
              throws Exception
    {
        if (args.length == 0) {
            throw new Exception("Format: license-filename ...");
        }

        for (int i = 0; i < args.length; i++) {
            try {
                File f = new File(args[i]);
                License license = findLicense(f);
                System.out.println(license);
            } catch (Throwable e) {
                System.out.println(args[i] + ": Nope " + e.getMessage());
            }
        }
    }

    /**
     * Look for a license in this file.
     * @throws NoLicense if no license can be found.
     */

    public static License findLicense(File f)
         throws NoLicense
    {
        // All licenses are loaded first, because a candidate can be revoked by any other file in
        // the set.
        ArrayList found = new ArrayList();
        findLicenses(f, found);

        Map excuses = new HashMap();
        // The first candidate that is in time and revoked by none wins, so the search order
        // decides which license is returned.
        for (int i = 0; i < found.size(); i++) {
            License candidate = (License)found.get(i);
            try {
                isValid(candidate, found);
                return candidate;
            } catch (NoLicense e) {
                excuses.put(candidate, "invalid license");
            }
        }
        // The excuses map is keyed by the License objects, one entry for each rejected candidate;
        // an empty set of files gives an empty map.
        throw new NoLicense(excuses);
    }

    public static void isValid(License license, ArrayList all)
    {
        license.valid();
                 // And test against all other licenses

        for (int i = 0; i < all.size(); i++) {
            License other = (License)all.get(i);
            // Each license is also checked against itself, so a license listing its own id revokes
            // itself.
            if (other.revoked(license)) {
                throw new NoLicense("License revoked");
            }
        }
    }

    /**
     * Find all licenses in a given file or directory
     * @param f is the file or directory to search
     * @param found is filled with all the licenses found.
     */

    public static void findLicenses(File f, List found)
         throws NoLicense
    {
        try {
            if (f.isDirectory()) {
                File[] files = f.listFiles();
                for (int i = 0; i < files.length; i++) {
                    findLicenses(files[i], found);
                }
            } else {
                // A file that does not hold a valid signed license throws NoLicense from
                // fetchLicense, which also ends the search.
                InputStream in = new FileInputStream(f);
                found.add(fetchLicense(in));
                in.close();
            }
        } catch (IOException e) {
            // One unreadable file aborts the whole search rather than being skipped.
            throw new NoLicense("Can't read file " + f);
        }
    }

    /**
     * Find all license files in a given file or directory
     * @param f is the file or directory to search
     * @param found is filled with all the license files found.
     */

    public static void findLicenseFiles(File f, List found)
         throws NoLicense
    {
        // Every plain file below a directory is collected, whatever its contents.
        if (f.isDirectory()) {
            File[] files = f.listFiles();
            for (int i = 0; i < files.length; i++) {
                findLicenseFiles(files[i], found);
            }
        } else {
            found.add(f);
        }
    }

    /**
     * Find a license in a given stream.
     * @throws NoLicense if no license is found in a stream.
     */

    public static License fetchLicense(InputStream in)
         throws NoLicense
    {
        // Every license read this way has passed signature checking.
        return checkSignature(in);
    }

     /**
     * Open a stream to read a SignedObject, and check its signature.
     */

    public static License checkSignature(InputStream in)
         throws NoLicense
    {
        try {
            Signature sig = Signature.getInstance("SHA1withDSA");
            SignedObject signed = readSignedObject(in);

                  // Create object; check its signature
            DSAPublicKeySpec keySpec = new DSAPublicKeySpec(y, p, q, g);

            KeyFactory keyFactory = KeyFactory.getInstance("DSA");
            if (signed.verify( keyFactory.generatePublic(keySpec), sig)) {
                // The wrapped License is deserialized only after verify succeeds, from the signed
                // bytes.
                return (License)(signed.getObject());
            }
            throw new NoLicense("Invalid signature on license");
        } catch (NoLicense e) {
            throw e;
        } catch (Throwable t) {
            // Every other failure, from a bad stream to unknown algorithms, becomes a NoLicense
            // carrying its message, which may be null.
            throw new NoLicense(t.getMessage());
        }
    }

    /**
     * Read a SignedObject from a stream, resolving only the classes
     * that make up a SignedObject itself.
     */

    private static SignedObject readSignedObject(InputStream in)
         throws IOException, ClassNotFoundException
    {
        // Only SignedObject, its byte array content and String may be resolved, so the outer
        // stream never builds other classes while the signature is still unchecked.
        ObjectInputStream oin = new ObjectInputStream(in) {
            protected Class resolveClass(ObjectStreamClass desc)
                 throws IOException, ClassNotFoundException
            {
                String name = desc.getName();
                if (!name.equals(SignedObject.class.getName())
                        && !name.equals("[B")
                        && !name.equals(String.class.getName())) {
                    throw new InvalidClassException(name, "Unexpected class in license file");
                }
                return super.resolveClass(desc);
            }

            // Dynamic proxies are refused outright, since they are outside that class list.
            protected Class resolveProxyClass(String[] interfaces)
                 throws IOException, ClassNotFoundException
            {
                throw new InvalidClassException("Unexpected proxy class in license file");
            }
        };
        return (SignedObject)oin.readObject();
    }

    // p, q, g, y are the DSA public key parameters

    final static BigInteger p = new BigInteger( "fd7f53811d75122952df4a9c2eece4e7f611b7523cef4400c31e3f80b6512669455d402251fb593d8d58fabfc5f5ba30f6cb9b556cd7813b801d346ff26660b76b9950a5a49f9fe8047b1022c24fbba9d7feb7c61bf83b57e7c6a8a6150f04fb83f6d3c51ec3023554135a169132f675f3ae2b61d72aeff22203199dd14801c7", 16);
    final static BigInteger q = new BigInteger( "9760508f15230bccb292b982a2eb840bf0581cf5", 16);
    final static BigInteger g = new BigInteger( "f7e1a085d69b3ddecbbcab5c36b857b97994afbbfa3aea82f9574c0b3d0782675159578ebad4594fe67107108180b449167123e84c281613b7cf09328cc8a6e13c167a8b547c8d28e0a3ae1e2bb3a675916ea37f0bfa213562f1fb627a01243bcca4f1bea8519089a883dfe15ae59f06928b665e807b552564014c3bfecf492a", 16);
    final static BigInteger y = new BigInteger( "23b8e2cbfcf6e80017534e2e78555f91a8c3538be23965acc5cc7c2bc297b30434c5fb8fceeaaf3e639f652682acfe6ea4751e4d75e57324f979db519dcec6325de4729e65ccece3fab9e6f14f09bc731d2cec835f96a57ad9b670ad9b00b1162bf4613803a53ed363dbed8d7bba05b50f3c4c08607a52e9c2e486d21ac87ecc", 16);
    
    public static File[] getLicenseLocations()
    {
    		HashSet set = new HashSet();
    		// Relative to the current working directory and made absolute so it compares equal to
    		// the install path when they match.
    		set.add(new File("licenses").getAbsoluteFile());
    		set.add(new File(KBProperties.installDir() + "/licenses").getAbsoluteFile());
    		// Empty or unset values add no extra location.
    		String dir = KBProperties.get("com.kb.licenseDir");
    		if (dir != null && dir.length() > 0) {
    			set.add(new File(dir).getAbsoluteFile());
    		}
    		// The set drops duplicate locations, such as when the working directory is the install
    		// directory, and the array order follows the set's iteration rather than the order
    		// added.
    		File[] list = new File[set.size()];
    		set.toArray(list);
    		return list;
    }
}
///:~
