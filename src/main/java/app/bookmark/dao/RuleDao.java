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

    /**
     * The same lookup as findByUrl: a rule is stored by its text in the url column.
     */
    default FilterRule findRule(String rule) {
        return findByUrl(rule);
    }
}
