package app.bookmark.dao;

import app.bookmark.model.Script;

import java.util.List;

/**
 * User scripts (table javascript2). dao.UserScriptDaoImpl is the implementation.
 */
public interface UserScriptDao extends EntityDao<Script> {

    List<Script> getAll();

    Script findByCode(String code);

    void deleteAll();
}
