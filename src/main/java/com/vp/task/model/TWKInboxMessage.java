package com.vp.task.model;

public class TWKInboxMessage {
}
