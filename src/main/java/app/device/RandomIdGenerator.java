/*
 * Mixes three SecureRandom longs with the clock into a decimal string, then pads it with random
 * digits to at least 20 characters.
 */
package app.device;

import java.security.SecureRandom;

/**
 * 20 자리 이상이 되도록 채운 난수 문자열 생성
 */
public class RandomIdGenerator {

    public String generateRandomId() {
        Long raw = System.currentTimeMillis() & new SecureRandom().nextLong();
        Long randomNum = raw | new SecureRandom().nextLong();
        Long absRandomNum = Math.abs(randomNum ^ new SecureRandom().nextLong());
        String randomNumber = Long.toString(absRandomNum);
        int currentLength = randomNumber.length();
        // Padding only ever appends characters and never truncates. A 7-digit value gets 13 random
        // digits, a 19-digit value gets one, and longer strings are returned unchanged.
        while (currentLength < 20) {
            randomNumber += new SecureRandom().nextInt(10);
            currentLength += 1;
        }

        return randomNumber;
    }
}
