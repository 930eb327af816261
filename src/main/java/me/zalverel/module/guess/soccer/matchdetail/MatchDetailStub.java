/*
 * Declares an empty public class whose only member is the implicit no-argument constructor.
 */
package me.zalverel.module.guess.soccer.matchdetail;

public class MatchDetailStub {
}
