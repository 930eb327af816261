/*
 * Soccer-package alias of the esports sort page that adds nothing.
 */
package me.zalverel.module.guess.soccer.list;

public class PreMatchFragment extends me.zalverel.module.guess.electronic.sort.PreMatchFragment {
}
