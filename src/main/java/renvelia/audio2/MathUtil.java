/*
 * Integer helpers for the audio code. primeFactors splits a positive integer into prime factors:
 * it tries a list of factors from the caller first, then 2, then rising odd numbers, and checks
 * that the product equals the input. log2 finds the exponent of an exact power of two by doubling.
 * Both read AudioClip2.fastMode once, and it cuts their loops short. The private decodeText builds
 * error-message text.
 */
package renvelia.audio2;

// 数学函数
// primeFactors 分解质因数
// log2 计算x的以2为底的对数, x不是2的幂时返回-1
public class MathUtil {
  // 分解质因数
  public static int[] primeFactors(final int m, final int[] originpf) {
      // Every entry of originpf must be greater than 1: an entry of 1 never lets the division loop
      // end, and 0 divides by zero.
      final boolean fast = AudioClip2.fastMode;
      // 最多可分解64个质因数
      final int[] tempArr = new int[64];
      int m1 = m;
      int count = 0;
      // Zero and negative inputs throw an Error.
      if (m <= 0) {
          throw new Error(new StringBuffer().append(decodeText("")).append(m)
                  .append(decodeText("")).toString());
      }
      // fastMode时跳过分解, 只有m为1时能通过下面的检查
      if (!fast) {
          // 步骤1: remove the factors in the table.
          for (int i = 0; i < originpf.length; i++) {
              // Stops scanning the table as soon as nothing is left to divide.
              if (m1 == 1) {
                  break;
              }
              final int origin = originpf[i];
              // Repeated division removes every power of a table entry. Example: m=360 with table
              // {5} yields 5, then 2,2,2 at step 2, then 3,3 at step 3.
              while (m1 % origin == 0) {
                  m1 /= origin;
                  tempArr[count++] = origin;
              }
          }
          // 步骤2: remove remaining factors of 2.
          int checkFactor = 2;
          while (m1 % checkFactor == 0 && m1 != 1) {
              m1 /= checkFactor;
              tempArr[count++] = checkFactor;
          }
          // 步骤3: remove remaining odd factors.
          checkFactor = 3;
          // Only primes ever divide at this point, because the smaller prime factors of any odd
          // composite were already removed. For a large prime m the loop counts all the way up to
          // m.
          while (m1 != 1) {
              if (m1 % checkFactor == 0) {
                  m1 /= checkFactor;
                  tempArr[count++] = checkFactor;
              } else {
                  checkFactor += 2;
              }
          }
      }

      // 质因数之积必须等于m
      int product = 1;
      for (int i = 0; i < count; i++) {
          product *= tempArr[i];
      }
      if (product != m) {
          throw new Error(
                  decodeText("") + m);
      }

      // 返回分解的质因数数组
      final int[] returnPrimeFactors = new int[count];
      // Trims the result to the factors actually found.
      System.arraycopy(tempArr, 0, returnPrimeFactors, 0, count);
      return returnPrimeFactors;
    }

    // calculate log2(x)
    public static int log2(int x0) {
        boolean isFast = AudioClip2.fastMode;
        int result = 0;
        int x = 1;
        // Doubles x until it reaches x0. Example: 8 takes three steps and gives 3; 12 stops at 16
        // with 4, and 1<<4 is not 12, so it gives -1. Inputs of 0 or below skip the loop and fail
        // the check. In fastMode, any x0 above 1 gives 1.
        while (x < x0) {
            x *= 2;
            result++;
            if (isFast)
                return result;
        }
        if (x0 != (1 << result)) {
            return -1;
        }
        return result;
    }

    /**
     * Same XOR scheme as AudioClip2.decodeText, with its own five keys.
     */
    private static String decodeText(final String encryptedText) {
        final char[] chars = encryptedText.toCharArray();
        final int textLength = chars.length;
        char c;
        int i = 0;
        while (i < textLength) {
            c = chars[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = 51;
                    break;
                case 1:
                    key = 9;
                    break;
                case 2:
                    key = 13;
                    break;
                case 3:
                    key = 124;
                    break;
                default:
                    key = 85;
                    break;
            }
            chars[i] = (char) (c ^ key);
            i++;
        }
        return new String(chars);
    }
}
