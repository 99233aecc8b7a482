/*
 * InputInfo carries it as taskType, which is read through its getter.
 */
package com.velreren.video.downloadengine.constants;

/**
 * The kind of request an input is part of; an add task gets its blank file when its media info is fetched.
 */
public enum TaskId {
    AddTask
}
