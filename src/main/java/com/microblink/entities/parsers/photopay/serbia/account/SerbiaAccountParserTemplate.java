/*
 * Plain template naming the accountNumber string that a Result exposes.
 */
package com.microblink.entities.parsers.photopay.serbia.account;

class SerbiaAccountParserTemplate {
    class Result {
        String accountNumber;

        @Override
        public String toString() {
            return accountNumber;
        }
    }
}
