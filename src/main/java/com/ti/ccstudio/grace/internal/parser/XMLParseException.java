/*
 * Checked exception carrying a parse error message plus a line and column, which stay 0 until the
 * three-argument constructor or the setters supply them.
 */
package com.ti.ccstudio.grace.internal.parser;

public class XMLParseException extends Exception {
	static final long serialVersionUID=0L;

	/**
	 * A value of 0 means no position was recorded.
	 */
	private int lineNo=0;
	private int column=0;
	
	public XMLParseException(String message) {
		super(message);
	}
	
	public XMLParseException(String message,int lineNo,int column) {
		super(message);
		setLineNumber(lineNo);
		setColumnNumber(column);
	}
	
	public void setLineNumber(int lineNo){
		this.lineNo=lineNo;
	}	
	public int getLineNumber(){
		return lineNo;
	}
	
	public void setColumnNumber(int column){
		this.column=column;
	}
	
	public int getColumnNumber(){
		return column;
	}	
}
