/*
 * TWKTask subtype with no extra fields, used for the entries of TWKTag.tasks.
 */
package com.vp.task.model;

public class TWKTagTask extends TWKTask {
}
