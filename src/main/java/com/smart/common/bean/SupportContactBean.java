package com.smart.common.bean;

/** The customer service contact list answer (the app only passes it on). */
public class SupportContactBean {
}
