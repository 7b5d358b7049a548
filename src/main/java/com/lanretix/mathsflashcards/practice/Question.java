/*
 * One multiplication flash card: its table, its position in that table (the multiplier), the
 * expected answer, and flags for whether it was served, answered correctly or skipped. Cards are
 * ordered by index, so a shuffled table can be put back into 1..N order for reports.
 */
package com.lanretix.mathsflashcards.practice;

public class Question implements Comparable<Question>
{
	private int table = 1;
	private int index = 1;
	private int answer = 1;
	private boolean correct = false;
	private char operator = '*';
	private boolean answered = false;
	private boolean skipped;
	
	/**
	 * Subtracting indices gives a negative, zero or positive result; for example, 3 against 7
	 * gives -4.
	 */
	public int compareTo(Question other) {
    	int otherq = other.getIndex();
    	return this.index - otherq;
    }
	public void setOperator(char oper) {
		this.operator = oper;
	}
	public void setAnswer(int n) {
		this.answer = n;
	}
	
	public void setSkipped(boolean skipped) {
		this.skipped = skipped;
	}
	public int getAnswer()
	{
		return this.answer;
	}
	public void setTable(int tbl)
	{
		this.table = tbl;
	}
	
	public void setCorrect(boolean corr)
	{
		this.correct = corr;
	}
	
	public int getTable()
	{
		return this.table;
	}
	public void setIndex(int idx)
	{
		this.index = idx;
	}
	
	public void setAnswered(boolean answd)
	{
		this.answered = answd;
	}
	
	public char getOperator()
	{
		return this.operator;
	}
	
	public int getIndex()
	{
		return this.index;
	}
	
	public boolean isSkipped() {
		return this.skipped;
	}
	
	public boolean isCorrect()
	{
		return this.correct;
	}
	
	public boolean isAnswered()
	{
		return this.answered;
	}
	
}
