/*
 * Checks files against an expected digest string supplied by the caller. verifyDigest compares
 * that string, ignoring case, with one of two forms. The first form is the file's MD5 as 32 hex
 * digits, from computeMd5. The second is a decimal number folded from the middle 64 bits of the
 * MD5, from computeLongDigest. A null or empty expected value, a null file, or a digest that
 * cannot be computed all yield false.
 */
package com.evmerel.appstore.upgrade;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class FileDigest
{
  /**
   * Returns null when the path is not a regular file, MD5 is unavailable or the file cannot be
   * opened. An IOException while reading is rethrown as RuntimeException, and verifyDigest does
   * not catch it.
   */
  private static String computeMd5(File paramFile)
  {
    String str = null;
    if (paramFile.isFile())
    {
      MessageDigest localMessageDigest;
      try
      {
        localMessageDigest = MessageDigest.getInstance("MD5");
      }
      catch (NoSuchAlgorithmException localNoSuchAlgorithmException)
      {
        Log.e("vivolauncher.AppStore.Updater", "Exception while getting Digest", localNoSuchAlgorithmException);
        return str;
      }
      InputStream inputStream;
      try
      {
        inputStream = new FileInputStream(paramFile);
      }
      catch (FileNotFoundException localFileNotFoundException)
      {
        Log.e("vivolauncher.AppStore.Updater", "Exception while getting FileInputStream", localFileNotFoundException);
        return str;
      }
      byte[] buffer = new byte[8192];
      try
      {
        while (true)
        {
          int i = inputStream.read(buffer);
          // FileInputStream.read with a non-empty buffer returns -1 only at end of file, so this
          // branch ends the loop exactly once.
          if (i <= 0)
          {
            byte[] digestBytes = localMessageDigest.digest();
            // Signum 1 keeps the value non-negative, but toString(16) drops leading zeros; a
            // digest whose first byte is 0x0a gives 31 digits, which the padding restores to 32.
            BigInteger localBigInteger = new BigInteger(1, digestBytes);
            String strFullMD5 = localBigInteger.toString(16);
            // Left-pad the hex string with zeros to 32 characters
            str = String.format("%32s", strFullMD5).replace(' ', '0');
            break;
          }
          localMessageDigest.update(buffer, 0, i);
        }
      }
      catch (IOException localIOException)
      {
        throw new RuntimeException("Unable to process file for MD5", localIOException);
      }
      finally
      {
        try
        {
          inputStream.close();
        }
        catch (IOException localCloseException)
        {
          Log.e("vivolauncher.AppStore.Updater", "Exception on closing MD5 input stream", localCloseException);
        }
      }
    }
    return str;
  }

  public static boolean verifyDigest(String paramString, File paramFile, boolean paramBoolean)
  {
    String calculatedDigest = null;
    boolean isVerified = false;
    // No hashing is done for these inputs, and the method returns false.
    if ((paramString == null) || (paramString.equals("")) || (paramFile == null))
    {
      Log.e("vivolauncher.AppStore.Updater", "++md5 = " + paramString);
      Log.e("vivolauncher.AppStore.Updater", "md5 String NULL or UpdateFile NULL");
    }
    else
    {
      // The flag chooses which form the expected string must be in: true for the decimal folded
      // value, false for hex MD5.
      if (paramBoolean)
      {
        Long md5 = computeLongDigest(paramFile);
        if (md5 != null)
          calculatedDigest = md5.toString();
        else
          Log.i("vivolauncher.AppStore.Updater", "the value of getFileMD5Hash(updateFile) is null");
      }
      else
      {
          calculatedDigest = computeMd5(paramFile);
      }

      if (calculatedDigest == null)
      {
        Log.e("vivolauncher.AppStore.Updater", "md5 calculatedDigest NULL");
      }
      else
      {
        Log.d("vivolauncher.AppStore.Updater", "md5  Calculated digest: " + calculatedDigest);

        Log.d("vivolauncher.AppStore.Updater", "md5  Provided digest: " + paramString);
        // Case is ignored, so an expected digest in upper-case hex still matches.
        isVerified = calculatedDigest.equalsIgnoreCase(paramString);
      }
    }

    return isVerified;
  }
  
  /**
   * Returns null for anything that is not a regular file, or when any exception occurs while
   * hashing; the stream is closed on both paths.
   */
  private static Long computeLongDigest(File localFile)
  {
    if (localFile.isFile())
    {
      MessageDigest localMessageDigest;
      FileInputStream localFileInputStream = null;
      byte[] data_buffer = new byte[1024];
      int data_len = 0;
      String md5;
      Long longDigest;
      long halfSum = 0L;
      long highHalf = 0L;
      long lowHalf = 0L;
      try
      {
        localMessageDigest = MessageDigest.getInstance("MD5");
        localFileInputStream = new FileInputStream(localFile);

        while (true)
        {
          data_len = localFileInputStream.read(data_buffer, 0, 1024);
          if (data_len == -1) {
            break;
          }
            localMessageDigest.update(data_buffer, 0, data_len);
        }
        localFileInputStream.close();
      }
      catch (Exception localException)
      {
        if (localFileInputStream != null)
        {
          try
          {
            localFileInputStream.close();
          }
          catch (IOException localCloseException)
          {
            Log.e("vivolauncher.AppStore.Updater", "Exception on closing MD5 input stream", localCloseException);
          }
        }
        return null;
      }
      BigInteger localBigInteger = new BigInteger(1, localMessageDigest.digest());
      // Take the middle 16 hex digits, sum their two 32-bit halves and keep the low 32 bits
      md5 = String.format("%32s", localBigInteger.toString(16)).replace(' ', '0').substring(8, 24);
      // The middle digits are read as two 32-bit halves. For example, "0000000100000002" gives
      // highHalf 1 and lowHalf 2, so the sum is 3.
      for (int i = 0; i < 8; i++) {
        highHalf = highHalf * 16L + Integer.parseInt(md5.substring(i, i + 1), 16);
      }
      for (int i = 8; i < md5.length(); i++) {
        lowHalf = lowHalf * 16L + Integer.parseInt(md5.substring(i, i + 1), 16);
      }
      // The sum can reach 33 bits: ffffffff plus 00000001 is 0x100000000, and the mask below turns
      // it into 0.
      halfSum = highHalf + lowHalf;
      // The result always lies between 0 and 4294967295, and verifyDigest compares its decimal
      // string.
      longDigest = new Long(halfSum & 0xFFFFFFFFL);
      return longDigest;
    }
    return null;
  }
}
