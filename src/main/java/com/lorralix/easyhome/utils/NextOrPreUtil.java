/*
 * Swaps the fragment inside a container view for another fragment and adds each swap to the back
 * stack so the back button returns to the earlier page. The variants differ only in the animations
 * they set and in whether the fragment manager comes from a Fragment's host activity or from a
 * FragmentActivity passed in directly.
 */
package com.lorralix.easyhome.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.lorralix.rafeedsmart.R;

public class NextOrPreUtil {


    //上一页 下一页
    public static void setNextOrPre(Fragment form, Fragment to,int addid) {
        // The backward-style animations are used for both the forward swap and the pop, so going
        // forward looks the same as going back.
        form.getActivity().getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.back_enter_fragment,R.anim.back_exit_fragment, R.anim.back_enter_fragment, R.anim.back_exit_fragment)
                .replace(addid,to)
                .addToBackStack(null)
                .commit();
    }
    //上一页
    public static void setPre(Fragment form, Fragment to,int addid) {
        form.getActivity().getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.back_enter_fragment,R.anim.back_exit_fragment)
                .replace(addid,to)
                .addToBackStack(null)
                .commit();
    }
    //下一页
    public static void setNext(Fragment form, Fragment to,int addid) {
        // Prints show whether the fragment, its activity and the manager exist; if form is
        // detached, getActivity() returns null and the next lines throw NullPointerException.
        System.out.println("------------------------------------");
        System.out.println(form==null);
        System.out.println(form.getActivity()==null);
        System.out.println(form.getActivity().getSupportFragmentManager()==null);
        System.out.println("------------------------------------");

        form.getActivity().getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.enter_fragment,R.anim.exit_fragment, R.anim.back_enter_fragment, R.anim.back_exit_fragment)
                .replace(addid,to)
                .addToBackStack(null)
                .commit();
    }

    //下一页
    public static void setNext(FragmentActivity form, Fragment to,int addid) {



        form.getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.enter_fragment,R.anim.exit_fragment, R.anim.back_enter_fragment, R.anim.back_exit_fragment)
                .replace(addid,to)
                .addToBackStack(null)
                .commit();
    }

    public static void setNextOrPre(final FragmentActivity mContext, Fragment magicFrag, int addId) {

        // No custom animations are set, so the default transition is used.
        mContext.getSupportFragmentManager()
                .beginTransaction()
                .replace(addId,magicFrag)
                .addToBackStack(null)
                .commit();

    }
}
