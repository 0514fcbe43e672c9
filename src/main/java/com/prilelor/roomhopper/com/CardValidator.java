package com.prilelor.roomhopper.com;

/**
 * Checks card numbers and tells their type from the leading digits. The ids follow
 * CreditCardActivity's type codes less 1: 0 Visa, 1 Mastercard, 2 American Express; 3 Discover
 * and 4 Diners Club are refused by the app; -1 is any other number.
 */
public class CardValidator {

	public static final int VISA = 0, MASTERCARD = 1, AMERICAN_EXPRESS = 2, DISCOVER = 3, DINERS_CLUB = 4;

	/**
	 * True for 13 to 19 digits that pass the Luhn checksum. Anything but digits fails.
	 */
	public static boolean validCC(String number) {
		if (!number.matches("\\d{13,19}")) {
			return false;
		}
		int sum = 0;
		boolean doubled = false;
		// From the rightmost digit, every second digit is doubled, less 9 when it passes 9.
		for (int i = number.length() - 1; i >= 0; i--) {
			int digit = number.charAt(i) - '0';
			if (doubled) {
				digit *= 2;
				if (digit > 9) digit -= 9;
			}
			sum += digit;
			doubled = !doubled;
		}
		return sum % 10 == 0;
	}

	public static int getCardID(String number) {
		if (number.matches("4\\d{12}(\\d{3}){0,2}")) return VISA;
		if (number.matches("(5[1-5]\\d{2}|222[1-9]|22[3-9]\\d|2[3-6]\\d{2}|27[01]\\d|2720)\\d{12}")) return MASTERCARD;
		if (number.matches("3[47]\\d{13}")) return AMERICAN_EXPRESS;
		if (number.matches("(6011|65\\d{2}|64[4-9]\\d)\\d{12,15}")) return DISCOVER;
		if (number.matches("3(0[0-5]|[689]\\d)\\d{11,16}")) return DINERS_CLUB;
		return -1;
	}
}
