/*
 * Queries tips and reports through QueryTipsListener.
 */
package com.dradavan.newlynx.model;

public interface IQueryTipsModel {
    void queryTips(QueryTipsListener listener);
}
