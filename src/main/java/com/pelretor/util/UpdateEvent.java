package com.pelretor.util;

/** EventBus event: the process lists must be reloaded. */
public class UpdateEvent {
}
