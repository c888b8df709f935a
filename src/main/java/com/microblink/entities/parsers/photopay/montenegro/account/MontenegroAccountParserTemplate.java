/*
 * Plain template naming the account string that a Result exposes.
 */
package com.microblink.entities.parsers.photopay.montenegro.account;

class MontenegroAccountParserTemplate {

    class Result {
        String account;

        @Override
        public String toString() {
            return account;
        }
    }
}
