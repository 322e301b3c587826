package com.dorvania.z13.sns.bean;

/** A recommended video of the SNS home (the server's recommendData). */
public class Recommend extends Video {
}
