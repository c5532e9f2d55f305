/*
 * Validates a card number by its check digit, rejecting anything shorter than 14 characters.
 */
package selbetra.model.usecase

class CheckCardNumberUseCase(private val cardNumber: String) {
    // Luhn checksum; 15-digit numbers are padded to 16 digits first
    fun call() : Boolean{
        if(cardNumber.length < 14){
            return false
        }else {
            var digits = cardNumber
            if (cardNumber.length == 15) {
                // Replacing the whole string with itself prefixed by "0" just prepends a zero, so
                // doubling from the left lands on the same digits as doubling from the right.
                digits = digits.replace(digits, "0$digits")
            }
            var sum = 0
            var index = 0
            digits.toCharArray().forEach {
                // Any non-digit character makes toInt throw.
                val digit = it.toString().toInt()
                val mul = if (index % 2 == 0) {
                    digit * 2
                } else digit
                // A doubled digit above 9 has 9 subtracted; for example, 7 at an even index
                // becomes 14, then 5.
                val calculationResult = if (mul > 9) mul - 9 else mul
                sum += calculationResult
                index += 1;
            }
            return sum % 10 == 0
        }
    }
}
