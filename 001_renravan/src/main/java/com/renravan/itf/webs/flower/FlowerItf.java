package com.renravan.itf.webs.flower;

/**
 * The "floristPay" remote object as the chat client looks it up; it calls none of its members.
 */
public interface FlowerItf {
}
