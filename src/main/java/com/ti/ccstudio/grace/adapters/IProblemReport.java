package com.ti.ccstudio.grace.adapters;

/**
 * The errors and warnings the model reports for one guid. One message serves both.
 */
public interface IProblemReport {

    boolean hasErrors();

    boolean hasWarnings();

    String getMessage();
}
