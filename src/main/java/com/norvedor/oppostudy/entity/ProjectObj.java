package com.norvedor.oppostudy.entity;

/**
 * A project of the project picker (HeadActivity). The same entry as ProjectList, under the name
 * the picker uses.
 */
public class ProjectObj extends ProjectList {
}
