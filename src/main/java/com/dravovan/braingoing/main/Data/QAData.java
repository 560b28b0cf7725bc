package com.dravovan.braingoing.main.Data;

/**
 * One question of the Q&A list (the list is not filled yet).
 */
public class QAData {
}
