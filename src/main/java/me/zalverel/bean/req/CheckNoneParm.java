/*
 * Holds only a uid and a token as public fields, with no constructor or methods.
 */
package me.zalverel.bean.req;

public class CheckNoneParm {
      public String  uid;
     public String token;
}
