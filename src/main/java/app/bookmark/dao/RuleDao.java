package app.bookmark.dao;

import app.bookmark.model.FilterRule;

import java.util.List;

/**
 * User filter rules (table filter_rule). RuleDaoImpl is the implementation.
 */
public interface RuleDao extends EntityDao<FilterRule> {

    List<FilterRule> getAll();

    FilterRule findByUrl(String url);

    List<String> getAllUrls();

    void deleteAll();
}
