/*
 * Builds a key string by joining the third chunk, a character-transformed copy of the first chunk,
 * and the fifth chunk.
 */
package com.ixrilia.util;

/** Assembles the application public key from hidden string chunks */
public class PublicKeyConfigurator 
{
    private static final String chunk1 = "";
    private static final String chunk2 = "";
    private static final String chunk3 = "";
    private static final String chunk4 = "";
    private static final String chunk5 = "";
    
    public static final String getPublicKey()
    {
        StringBuilder ret = new StringBuilder();
        // The order is fixed: chunk3, then decoded chunk1, then chunk5.
        ret.append(chunk3).append(decodeKey(chunk1)).append(chunk5);
        
        return ret.toString();
    }
    
    /**
     * XORs every char with 2, flipping only bit 1. For example 'a' (97) becomes 'c' (99), and
     * running it twice restores the input.
     */
    private static final String decodeKey(final String clearString)
    {
        int Lrandom_number = 2;
        
        char[] encrypted = clearString.toCharArray();
        for (int i = 0; i < encrypted.length; ++i)
        {
            encrypted[i] = (char) (encrypted[i] ^ Lrandom_number);
        }
        
        return String.valueOf(encrypted);
    }
}
