/*
 * Shows one fragment and hides the rest, or adds, replaces, removes or shows them, within one
 * container through the support FragmentManager. It records a container id, a hidden flag and a
 * back-stack flag in each fragment's own arguments Bundle. performTransaction reads that Bundle
 * back when it adds or replaces a fragment, so the arguments must be written first. The public
 * helpers each build one transaction per call and commit it allowing state loss; an exception
 * gives null.
 */
package me.zalverel.util;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FragmentSwitcher {

    /**
     * 通过索引切换 Fragment
     *
     * @param fragmentManager FragmentManager
     * @param fragments       Fragment列表
     * @param containerId     Fragment内容层id
     * @param showPosition    需要显示的Fragment索引
     * @return 需要显示的 Fragment
     */
    public static Fragment switchFragment(FragmentManager fragmentManager, List<Fragment> fragments, int showPosition, int containerId) {
        // Goes from last index to first and runs one transaction per non-null fragment. Example:
        // three fragments, none added, showPosition 1. Index 2 is added then hidden, index 1 is
        // added and visible, and index 0 is added then hidden. Once they are added, the same call
        // only hides 0 and 2 and shows 1.
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment != null) {
                putFragmentArgs(fragment, new FragmentArgs(containerId, showPosition != i, false));
                // The source is null here, so the equality guard in performTransaction never stops
                // a non-null fragment.
                performTransaction(fragmentManager, null, fragment,
                        fragment.isAdded() ? (showPosition != i ? FLAG_HIDE : FLAG_SHOW) : FLAG_ADD,
                        new SharedElement[0]);
            }
        }
        // showPosition must be a valid index, or this throws after the loop has already committed
        // its transactions. A null entry at that index is returned as null.
        return fragments.get(showPosition);
    }


    public static boolean isStateSaved(FragmentManager fragmentManager) {
        return fragmentManager.isStateSaved();
    }


    public static Fragment hideFragment(Fragment from) {
        // Null when the fragment never received these arguments or its id is 0. Then no hide flag
        // is recorded, but the hide is still committed.
        FragmentArgs args = getFragmentArgs(from);
        if (args != null) {
            putFragmentArgs(from, new FragmentArgs(args.id, true, args.addToStack));
        }
        return performTransaction(from.getFragmentManager(), null, from,
                FLAG_HIDE, new SharedElement[0]);
    }

    public static Fragment showFragment(Fragment to) {
        FragmentArgs args = getFragmentArgs(to);
        if (args != null) {
            putFragmentArgs(to, new FragmentArgs(args.id, false, args.addToStack));
        }
        return performTransaction(to.getFragmentManager(), null, to, FLAG_SHOW, new SharedElement[0]);
    }

    /**
     * Bundle keys written next to any arguments the caller already set. Other keys in that Bundle
     * are kept.
     */
    static final String ARGS_ID = "args_id";
    static final String ARGS_HIDE = "args_is_hide";
    static final String ARGS_ADDSTACK = "args_is_add_stack";


    /**
     * Creates and attaches a Bundle when there is none, then overwrites only the three keys.
     */
    private static void putFragmentArgs(Fragment fragment, FragmentArgs args) {
        Bundle bundleArgs = fragment.getArguments();
        if (bundleArgs == null) {
            bundleArgs = new Bundle();
            fragment.setArguments(bundleArgs);
        }
        bundleArgs.putInt(ARGS_ID, args.id);
        bundleArgs.putBoolean(ARGS_HIDE, args.hide);
        bundleArgs.putBoolean(ARGS_ADDSTACK, args.addToStack);
    }

    private static FragmentArgs getFragmentArgs(Fragment fragment) {
        Bundle bundle = fragment.getArguments();
        // A missing key reads as 0, so an id of 0 counts as no arguments at all.
        if (bundle == null || bundle.getInt(ARGS_ID) == 0) {
            return null;
        }
        return new FragmentArgs(bundle.getInt(ARGS_ID), bundle.getBoolean(ARGS_HIDE),
                bundle.getBoolean(ARGS_ADDSTACK));
    }

    /**
     * Pairs a view with the transition name passed to addSharedElement. Its fields are
     * package-private, so only this package can fill them.
     */
    public static class SharedElement {
        String transitionName;
        View sharedView;
    }


    /**
     * 直接执行fragment的指令操作
     */
    public static final int FLAG_ADD = 1;
    /**
     * The flags are powers of two, but performTransaction compares with == and switch, so each
     * call carries exactly one flag.
     */
    public static final int FLAG_REMOVE = FLAG_ADD << 1;
    public static final int FLAG_REMOVE_ADD = FLAG_ADD << 2;
    public static final int FLAG_REPLACE = FLAG_ADD << 3;
    public static final int FLAG_ADD_NO_HIDE = FLAG_ADD << 4;
    public static final int FLAG_HIDE = FLAG_ADD << 5;
    public static final int FLAG_SHOW = FLAG_ADD << 6;
    public static final int FLAG_SHOW_HIDE = FLAG_ADD << 7;

    private static Fragment performTransaction(FragmentManager manager, Fragment sourceFragment, Fragment targetFragment, int flag, SharedElement... sharedElements) {
        // Same source and target means nothing to do. With a null source this only returns early
        // for a null target.
        if (sourceFragment == targetFragment) {
            return null;
        }
        try {
            // Skips the transaction if the source is already on its way out.
            if (sourceFragment != null && sourceFragment.isRemoving()) {
                return null;
            }
            String fragmentTag = targetFragment.getClass().getName();
            Bundle args = targetFragment.getArguments();
            FragmentTransaction t = manager.beginTransaction();
            // With no shared elements it uses the standard open transition; otherwise it registers
            // each view under its transition name.
            if (sharedElements == null || sharedElements.length == 0) {
                t.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            } else {
                for (SharedElement sharedElement : sharedElements) {
                    t.addSharedElement(sharedElement.sharedView, sharedElement.transitionName);
                }
            }

            if (flag == FLAG_REMOVE_ADD) {
                // 从最上层开始移除，直到目标 Fragment 为止
                List<Fragment> fragments = getFragmentList(manager);
                // Goes newest first, removing each fragment until the target is reached. The
                // target itself is removed only when a source was given. If the target is absent,
                // every fragment is removed.
                for (int i = fragments.size() - 1; i >= 0; i--) {
                    Fragment fragment = fragments.get(i);
                    if (fragment == targetFragment) {
                        if (sourceFragment != null) {
                            t.remove(fragment);
                        }
                        break;
                    }
                    t.remove(fragment);
                }
            } else {
                switch (flag) {
                    case FLAG_ADD:
                        // Needs the arguments written by putFragmentArgs. A null Bundle throws
                        // here, and the catch turns that into null.
                        t.add(args.getInt(ARGS_ID), targetFragment, fragmentTag);
                        if (args.getBoolean(ARGS_HIDE)) {
                            t.hide(targetFragment);
                        }
                        if (args.getBoolean(ARGS_ADDSTACK)) {
                            t.addToBackStack(fragmentTag);
                        }
                        break;
                    case FLAG_ADD_NO_HIDE:
                        isStateSaved(manager);
                        t.add(args.getInt(ARGS_ID), targetFragment, fragmentTag);
                        if (args.getBoolean(ARGS_ADDSTACK)) {
                            t.addToBackStack(fragmentTag);
                        }
                        break;
                    case FLAG_REPLACE:
                        t.replace(args.getInt(ARGS_ID), targetFragment, fragmentTag);
                        if (args.getBoolean(ARGS_ADDSTACK)) {
                            t.addToBackStack(fragmentTag);
                        }
                        break;
                    case FLAG_HIDE:
                        t.hide(targetFragment);
                        break;
                    case FLAG_SHOW:
                        t.show(targetFragment);
                        break;
                    case FLAG_SHOW_HIDE:
                        t.hide(sourceFragment).show(targetFragment);
                        break;
                    case FLAG_REMOVE:
                        t.remove(targetFragment);
                        break;
                    default:
                        break;

                }
            }
            // The commit is scheduled, not run at once, and is allowed after state is saved.
            // Changes made then may be lost on restore.
            t.commitAllowingStateLoss();
            return targetFragment;
        } catch (Exception e) {
            // Any failure, including the null cases above, is printed and ends in a null return.
            e.printStackTrace();
        }
        return null;
    }

    public static List<Fragment> getFragmentList(FragmentManager fm) {
        // Returns every fragment in reverse of the manager's order, newest first.
        return getStackFragments(fm, false);
    }

    private static List<Fragment> getStackFragments(FragmentManager fm, boolean isStack) {
        List<Fragment> fragments = fm.getFragments();
        List<Fragment> stackFragments;
        // A null or empty list gives a shared immutable empty list, so callers must not add to it.
        if (fragments != null && !fragments.isEmpty()) {
            stackFragments = new ArrayList<>();
        } else {
            return Collections.emptyList();
        }
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment != null) {
                if (isStack) {
                    // The back-stack filter assumes every fragment has arguments. A fragment
                    // without them throws here.
                    if (fragment.getArguments().getBoolean(ARGS_ADDSTACK)) {
                        stackFragments.add(fragment);
                    }
                } else {
                    stackFragments.add(fragment);
                }
            }
        }
        return stackFragments;
    }

    /**
     * Value holder for the three Bundle entries. Updates build a new instance rather than changing
     * one.
     */
    static class FragmentArgs {
        int id;
        boolean hide;
        boolean addToStack;

        FragmentArgs(int id, boolean hide, boolean addToStack) {
            this.id = id;
            this.hide = hide;
            this.addToStack = addToStack;
        }
    }
}
